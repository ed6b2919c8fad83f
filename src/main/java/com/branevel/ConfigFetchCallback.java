package com.branevel;

import android.content.Intent;

import com.cipher.core.BlockCipher;
import com.branevel.core.Exceptions.CaughtExceptionManager;
import com.branevel.core.log.ILogger;
import com.branevel.core.messaging.LocalMessagesManager;
import com.branevel.core.network.BaseNetworkError;
import com.branevel.core.network.NetworkCallback;
import com.branevel.core.util.ByteArrayWrapper;
import com.branevel.core.util.CompressionLibrary;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Handles the result of a {@link ConfigFetchJob} request (JSON config) or of a
 * {@link RemoteConfigLoader} HTTP URL request (encrypted config bytes).
 */
final class ConfigFetchCallback implements NetworkCallback {
    private ConfigFetchJob job;
    private RemoteConfigLoader target;
    private CountDownLatch latch;

    ConfigFetchCallback(ConfigFetchJob job, CountDownLatch latch) {
        this.job = job;
        this.latch = latch;
    }

    /**
     * Instantiates a new {@link ConfigFetchCallback}.
     *
     * @param target The parent {@link RemoteConfigLoader} job.
     * @param latch  Latch released when the request has been handled.
     */
    ConfigFetchCallback(RemoteConfigLoader target, CountDownLatch latch) {
        this.target = target;
        this.latch = latch;
    }

    @Override
    public final void onError(Object error) {
        if (this.target != null) {
            onLoaderError(error);
        } else {
            onJobError(error);
        }
    }

    @Override
    public final void onHeaders(Map headers) {
        if (this.target != null) {
            onLoaderHeaders(headers);
        }
    }

    @Override
    public final void onFinished(Object response) {
        if (this.target != null) {
            onLoaderFinished(response);
        } else {
            onJobFinished(response);
        }
    }

    private void onJobError(Object error) {
        int statusCode = ((BaseNetworkError) error).getStatusCode();
        // 304: the stored config is still current
        if (statusCode == 304) {
            if (this.job.scheduleIfNotModified) {
                AlarmScheduler.scheduleWindowJob(this.job.getContext());
            }

            this.job.result = AbstractJob.Result.SUCCESS;
        }

        this.latch.countDown();
    }

    private void onJobFinished(Object response) {
        JSONObject data = (JSONObject) response;

        try {
            Bundle2 node = JsonReader.read(data);
            if (null != node) {
                ConfigStore store = AlarmScheduler.createSettings(this.job.getContext());
                String currentToken = store.getSessionToken();
                String token = node.getString(decodeText(1, (byte) 67, "").intern());
                token = token == null ? decodeText(1, (byte) 125, "").intern() : token;
                if (!token.equals(currentToken)) {
                    store.update(token, node);
                    AlarmScheduler.scheduleWindowJob(this.job.getContext());
                    Intent intent = new Intent(decodeText(21, (byte) 125, "").intern());
                    LocalMessagesManager.getInstance(this.job.getContext())
                            .sendBroadcast(intent);
                }
                this.job.result = AbstractJob.Result.SUCCESS;
            }
        } catch (JSONException e) {
            // an unreadable response leaves the result unchanged
        } finally {
            this.latch.countDown();
        }

    }

    private static String decodeText(int length, byte key, String encoded) {
        char[] str = encoded.toCharArray();
        char[] head = table;
        char top = radix;
        char[] tail = new char[length];
        if (length % 2 != 0) {
            length--;
            tail[length] = (char) (str[length] - key);
        }

        if (length > 1) {
            for (int i = 0; i < length; i += 2) {
                char c = str[i];
                int j = (i + 1);
                char c2 = str[j];

                if (c == c2) {
                    tail[i] = (char) (c - key);
                    tail[j] = (char) (c2 - key);
                } else {
                    int row1 = (c / top);
                    int col1 = (c % top);
                    int row2 = (c2 / top);
                    int col2 = (c2 % top);
                    if (col1 == col2) {
                        row1 = (row1 + top - 1) % top;
                        row2 = (row2 + top - 1) % top;
                        tail[i] = head[(row1 * top + col1)];
                        tail[j] = head[(row2 * top + col2)];
                    } else if (row1 == row2) {
                        col1 = (col1 + top - 1) % top;
                        col2 = (col2 + top - 1) % top;
                        tail[i] = head[(row1 * top + col1)];
                        tail[j] = head[(row2 * top + col2)];
                    } else {
                        tail[i] = head[(row1 * top + col2)];
                        tail[j] = head[(row2 * top + col1)];
                    }
                }
            }
        }
        return new String(tail);
    }

    private static char radix = (char) 6;
    private static char[] table = {};

    private void onLoaderError(Object param) {
        int i = sequence + 27;
        mirrorSequence = (i) % 128;
        int i0 = (i) % 2;
        if (((BaseNetworkError) param).getStatusCode() == 304) {
            ILogger iLogger = RemoteConfigLoader.logger;
            decodeString('\u0000', "", "", 0, "").intern();
            Object[] a = new Object[1];
            a[0] = this.target.getRequestId();
            this.target.getStorage().getPreferences().putString(this.target.getVersionKey(), this.target.getProtocolVersion());
            Object[] a0 = new Object[2];
            a0[0] = this.target.getRequestId();
            a0[1] = this.target.getProtocolVersion();
            Intent intent = new Intent(this.target.getUnchangedAction());
            LocalMessagesManager.getInstance(this.target.getJobContext()).sendBroadcast(intent);
            this.target.status = AbstractJob.Result.DONE;
        } else {
            ILogger iLogger0 = RemoteConfigLoader.logger;
            decodeString('\u9351', "", "", 0, "").intern();
            Object[] a1 = new Object[1];
            a1[0] = this.target.getRequestId();
        }
        this.latch.countDown();
        int i2 = mirrorSequence + 95;
        sequence = (i2) % 128;
        if ((i2) % 2 == 0) ;
    }

    private void onLoaderFinished(Object param) {
        ByteArrayWrapper wrapper = (ByteArrayWrapper) param;
        try {
            byte[] decrypted = new Decryptor().decrypt(wrapper.getBytes(), this.target.minVersion, this.target.maxVersion);
            if (decrypted != null) {
                byte[] a = CompressionLibrary.decompressGzipToByteArray(decrypted);
                if (a != null) {
                    if (this.target.handleResponseBytes(a)) {
                        this.target.getStorage().getPreferences().putString(this.target.getVersionKey(), this.target.getProtocolVersion());
                        Object[] a0 = new Object[2];
                        a0[0] = this.target.getRequestId();
                        a0[1] = this.target.getProtocolVersion();
                        Intent intent = new Intent(this.target.getUpdatedAction());
                        LocalMessagesManager.getInstance(this.target.getJobContext()).sendBroadcast(intent);
                        this.target.status = AbstractJob.Result.DONE;
                    }
                } else {
                    int i = mirrorSequence + 69;
                    sequence = (i) % 128;
                    if ((i % 2) == 0) ;
                    // The latch is not released here; the loader waits until its timeout.
                    return;
                }
            } else {
                return;
            }
        } catch (Throwable a1) {
            CaughtExceptionManager.handleException(a1);
            ILogger iLogger = RemoteConfigLoader.logger;
            decodeString('\u0000', "", "", 625052212, "").intern();
            Object[] a2 = new Object[1];
            a2[0] = this.target.getRequestId();
        }
        this.latch.countDown();
        ILogger iLogger0 = RemoteConfigLoader.logger;
        decodeString('\u1c1a', "", "", -1472084175, "").intern();
        Object[] a3 = new Object[1];
        a3[0] = this.target.getRequestId();
    }

    private void onLoaderHeaders(Map param) {
        int i = sequence + 13;
        mirrorSequence = (i) % 128;
        if ((i % 2 != 0) ? param.containsKey(this.target.getEtagKey()) : param.containsKey(this.target.getEtagKey())) {
            int i1 = mirrorSequence + 69;
            sequence = (i1) % 128;
            // sequence stays odd and mirrorSequence even, so the null call branches are never taken
            if ((i1 % 2) != 0) {
                this.target.getStorage().getPreferences().putString(this.target.getEtagKey(), (String) param.get(this.target.getEtagKey()));
            } else {
                this.target.getStorage().getPreferences().putString(this.target.getEtagKey(), (String) param.get(this.target.getEtagKey()));
                ((ConfigFetchCallback) null).superHashCode();
            }
        }
        int i3 = mirrorSequence + 89;
        sequence = (i3) % 128;
        if ((i3 % 2) == 0) {
            ((ConfigFetchCallback) null).superHashCode();
        }
    }

    private static String decodeString(char c, String s, String s0, int i, String s1) {
        int i0 = mirrorSequence + 99;
        sequence = (i0) % 128;
        int i1 = (i0) % 2;
        char[] cArray = (char[])s1.toCharArray();
        char[] cArray0 = (char[])s0.toCharArray();
        char[] cArray1 = (char[])s.toCharArray();
        char[] cArray2 = cArray.clone();
        char[] cArray3 = cArray1.clone();

        cArray2[0] = (char) (cArray2[0] ^ c);
        cArray3[2] = (char) (cArray3[2] + i);
        int i2 = cArray0.length;
        char[] cArray4 = new char[i2];
        int i3 = 0;
        while ((i3 < i2 ? 94 : 61) == 94) {
            int i4 = sequence + 55;
            mirrorSequence = (i4) % 128;
            if ((i4 % 2 == 0)) {
                BlockCipher.advance(cArray2, cArray3, i3);
                cArray4[i3] = (char) (cArray0[i3] ^ cArray2[(i3 + 3) % 4] ^ xorKey);
                i3 = i3 + 1;
            } else {
                BlockCipher.advance(cArray2, cArray3, i3);
                cArray4[i3] = (char) (cArray0[i3] & cArray2[(i3 % 5) >> 5] | xorKey);
                i3 = i3 + 104;
            }
        }
        return new String(cArray4);
    }

    private int superHashCode() {
        return super.hashCode();
    }

    private static long xorKey = 6756437947522154253L;
    private static int mirrorSequence = 0;
    private static int sequence = 1;
}
