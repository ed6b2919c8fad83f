package com.branevel;

import android.content.Context;

import com.branevel.core.Exceptions.CaughtExceptionManager;
import com.branevel.core.log.ILogger;
import com.branevel.core.log.Logger;
import com.branevel.core.network.GetRequestWithByteArrayResponse;
import com.branevel.core.network.INetworkManager;
import com.branevel.core.network.NetworkManager;
import com.branevel.core.storage.SecuredFilePersistence;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Loads remote configuration data from the config server.
 */
abstract class RemoteConfigLoader extends ConfigBase {

    /** Logger instance for {@link RemoteConfigLoader}.*/
    protected static final ILogger logger =
            new Logger();

    /** Holds info about the completion state of {@link RemoteConfigLoader} job */
    int status;
    /** First decryption parameter, read from the URL configuration node. */
    int minVersion = 1;
    /** Second decryption parameter, read from the URL configuration node. */
    int maxVersion = 1;

    /**
     * Instantiates a {@link RemoteConfigLoader}.
     */
    RemoteConfigLoader() {
        status = AbstractJob.Result.PENDING;
    }

    @Override
    protected final int initialize() {
        try {
            if (persistence == null && getStoragePath() != null) {
                this.persistence = new SecuredFilePersistence<>(this.getStoragePath(), this.getStorageKey());
            }
            if (this.urlSource == null) {
                int i8 = mirrorSequence + 125;
                sequence = (i8) % 128;
                int i9 = (i8) % 2;
                this.urlSource = AlarmScheduler.createSettings(this.getContext());
            }
            Object[] a1 = new Object[1];
            a1[0] = getRequestId();
            this.status = AbstractJob.Result.PENDING;
            CountDownLatch countDownLatch0 = new CountDownLatch(1);
            Object[] a2 = new Object[1];
            a2[0] = this.getRequestId();
            GetRequestWithByteArrayResponse get = new GetRequestWithByteArrayResponse(getUrl(), new ConfigFetchCallback(this, countDownLatch0), false);
            String s0 = getStorage().getPreferences().getString(getEtagKey(), null);
            if (s0 != null) {
                int i10 = mirrorSequence + 49;
                sequence = (i10) % 128;
                int i11 = (i10) % 2;
                get.addRequestHeader(s0, decodeString('\u01f0', 17, 178).intern());
            }
            Object[] a3 = new Object[1];
            a3[0] = getRequestId();
            if (this.networkManager == null) {
                int i12 = sequence + 33;
                mirrorSequence = (i12) % 128;
                int i13 = (i12) % 2;
                this.networkManager = (i13 == 0) ? NetworkManager.createInstance(getApiKey()) : NetworkManager.createInstance(getApiKey());
            }
            if (this.networkManager != null && !this.networkManager.isStarted()) {
                CountDownLatch countDownLatch1 = new CountDownLatch(1);
                this.networkManager.start(this.getContext(), new NetworkStartCallback(this, countDownLatch1));
                countDownLatch1.await(10, TimeUnit.SECONDS);
            }
            INetworkManager manager = this.networkManager;
            if (manager != null) {
                int i14 = mirrorSequence + 93;
                sequence = (i14) % 128;
                int i15 = (i14) % 2;
                manager.addToRequestQueue(get);
                Object[] a4 = new Object[1];
                a4[0] = getRequestId();
                countDownLatch0.await(30, TimeUnit.SECONDS);
                Object[] a5 = new Object[1];
                a5[0] = getRequestId();
            }
            return status;
        } catch (Throwable a) {
            CaughtExceptionManager.handleException(a);
            Object[] a0 = new Object[1];
            a0[0] = Integer.valueOf(getLogCode()).toString();
        }
        return status;
    }

    @Override
    protected final String getStoragePath() {
        String s = AlarmScheduler.getSDKFilesDir(this.getContext()) + decodeString('\u0000', 1, 26).intern() + getRequestId() + decodeString('\u6a9a', 4, 27).intern();
        int i = sequence + 81;
        mirrorSequence = (i) % 128;
        if ((i) % 2 != 0) ;
        return s;
    }

    @Override
    final int getLogCode() {
        int i = sequence + 59;
        mirrorSequence = (i) % 128;
        int i0 = (i) % 2;
        int i1 = Integer.valueOf(getRequestId()).intValue();
        int i2 = sequence + 111;
        mirrorSequence = (i2) % 128;
        if ((i2) % 2 != 0) ;
        return i1;
    }

    @Override
    protected final String getUrl() {
        if (this.urlSource != null) {
            int i = sequence + 105;
            mirrorSequence = (i) % 128;
            List<Bundle2> list;
            if (i % 2 != 0) {
                list = this.urlSource.getConfig().getSettingsList(decodeString('\u0000', 4, 99).intern());
            } else {
                list = this.urlSource.getConfig().getSettingsList(decodeString('\u0000', 5, 31).intern());
            }
            if (list != null && list.size() > 0) {
                Bundle2 a = list.get(0).getSection(this.getLocale());
                this.minVersion = a.getInteger(decodeString('\u0000', 2, 36).intern()).intValue();
                Object[] a0 = new Object[1];
                a0[0] = String.valueOf(this.minVersion);
                this.maxVersion = a.getInteger(decodeString('\ub39f', 3, 66).intern()).intValue();
                Object[] a1 = new Object[1];
                a1[0] = String.valueOf(this.maxVersion);
                String s0 = a.getString(decodeString('\ud963', 3, 96).intern());
                String s1 = a.getString(decodeString('\u0000', 4, 99).intern());
                return s0 + '/' + this.getProtocolVersion() + '/' + s1;
            }
        }
        int i2 = sequence + 71;
        mirrorSequence = (i2) % 128;
        int i3 = (i2) % 2;
        return null;
    }

    /**
     * Gets the context for use by {@link ConfigFetchCallback}.
     *
     * @return The context of this job.
     */
    final Context getJobContext() {
        return getContext();
    }

    private static String decodeString(char c, int i, int l) {
        char[] cArray = new char[i];
        int i0 = mirrorSequence + 115;
        sequence = (i0) % 128;
        int i1 = (i0) % 2;
        int i2 = 0;
        while ((i2 < i ? 1 : 0) == 1) {
            int i3 = mirrorSequence + 87;
            sequence = (i3) % 128;
            int i4 = (i3) % 2;
            cArray[i2] = (char) ((char) (encodedChars2[l + i2] ^ (char) ((char)(i2 * xorSeed) ^ c)));
            i2 = i2 + 1;
        }
        return new String(cArray);
    }

    private static char[] encodedChars2 = {} ;
    private static long xorSeed = -2008699401267128457L;
    static int sequence = 1;
    static int mirrorSequence;

    static {
        int i = sequence + 35;
        mirrorSequence = (i) % 128;
        if ((i) % 2 != 0) ;
    }

    /**
     * Gets the id of this configuration, used in the storage path and in log output.
     *
     * @return The id of this configuration.
     */
    abstract String getRequestId();

    /**
     * Gets the key selecting the entry of the URL configuration node.
     *
     * @return The key selecting the entry of the URL configuration node.
     */
    abstract String getLocale();

    /**
     * Gets the key of the secured file persistence.
     *
     * @return The key of the secured file persistence.
     */
    @Override
    protected abstract String getStorageKey();

    /**
     * Gets the key used to create the network manager.
     *
     * @return The key used to create the network manager.
     */
    abstract String getApiKey();

    /**
     * Gets the protocol version, used in the URL path and stored after a fetch.
     *
     * @return The protocol version.
     */
    abstract String getProtocolVersion();

    /**
     * Gets the preferences key under which the protocol version is stored.
     *
     * @return The preferences key for the protocol version.
     */
    abstract String getVersionKey();

    /**
     * Gets the name of the response header whose value is stored between requests; also its preferences key.
     *
     * @return The response header name and preferences key.
     */
    abstract String getEtagKey();

    /**
     * Gets the local broadcast action to send when updated configuration data is available.
     *
     * @return The local broadcast action to send when updated configuration data is available.
     */
    abstract String getUpdatedAction();

    /**
     * Gets the local broadcast action to send when configuration data is not updated.
     *
     * @return The local broadcast action to send when configuration data is not updated.
     */
    abstract String getUnchangedAction();

    /**
     * Performs handling of response data after request is finished.
     *
     * @param param The result of the request.
     * @return {@code true} if handling succeeded, {@code false} otherwise.
     */
    abstract boolean handleResponseBytes(byte[] param);
}
