package com.branevel;

import android.content.Intent;

import com.branevel.core.io.fuj.Fuj;
import com.branevel.core.messaging.LocalMessagesManager;
import com.branevel.core.network.BaseNetworkError;
import com.branevel.core.network.NetworkCallback;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

final class ConfigFetchCallback implements NetworkCallback {
    private ConfigFetchJob job;
    private CountDownLatch latch;

    ConfigFetchCallback(ConfigFetchJob job, CountDownLatch latch) {
        this.job = job;
        this.latch = latch;
    }

    @Override
    public final void onError(Object error) {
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

    @Override
    public final void onHeaders(Map headers) {
    }

    @Override
    public final void onFinished(Object response) {
        Fuj data = (Fuj) response;

        try {
            JsonNode node = JsonReader.read(data);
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
}
