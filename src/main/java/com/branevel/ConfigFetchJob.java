package com.branevel;

import com.branevel.core.storage.ISharedPreferences;

import com.branevel.core.Exceptions.ExceptionManager;
import com.branevel.core.log.ILogger;
import com.branevel.core.log.Logger;
import com.branevel.core.network.INetworkManager;
import com.branevel.core.network.IRequest;
import com.branevel.core.network.NetworkManager;
import com.branevel.core.util.ReportHelper;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class ConfigFetchJob extends AbstractJob {
    int result;
    boolean scheduleIfNotModified;
    private boolean pending = false;
    private ConfigStore config;
    final static ILogger logger;

    ConfigFetchJob(boolean scheduleIfNotModified) {
        this.result = AbstractJob.Result.FAILURE;
        this.scheduleIfNotModified = scheduleIfNotModified;
    }

    @Override
    protected final int initialize() {
        int status;
        try {
            this.config = AlarmScheduler.createSettings(this.getContext());
            status = this.checkConfig();
            EulaPopupManager.getPopupState(this.getContext());
            String suffix = decodeString(0, 23, 23).intern();

            if (status == AbstractJob.Result.SUCCESS) {
                logger.user(decodeString(0, 11, 46).intern() + suffix);
                return status;
            }
            logger.user(decodeString(0, 9, 57).intern() + suffix);
        } catch (Throwable e) {
            ExceptionManager.handleCaughtException(e, SDKSection.DC.getValue());
            return this.result;
        }
        return status;
    }

    private static int getLogCode() {
        return Integer.valueOf(decodeString(0, 4, 274).intern());
    }

    private int checkConfig() throws InterruptedException {
        this.result = AbstractJob.Result.FAILURE;
        CountDownLatch latch = new CountDownLatch(1);
        String body = null;

        try {
            body = this.buildRequestBody();
        } catch (IllegalAccessException e) {
            ExceptionManager.handleCaughtException(e, SDKSection.DC.getValue());
        }

        if (body != null) {
            String deviceKey;
            String variant;
            String path;
            deviceKey = DeviceIdentity.getDeviceKey(this.getContext());
            variant = String.valueOf(DeviceIdentity.getVariant(this.getContext()));
            int popupState = EulaPopupManager.getPopupState(this.getContext()).getValue();
            path = String.format(Locale.ENGLISH, decodeString(0, 14, 380).intern(),
                            this.config.formatMessage(deviceKey), variant,
                            decodeString(0, 2, 394).intern(),
                            popupState);
            IRequest request = RequestFactory.create(this.config.isEnabled(),
                    path, body, new ConfigFetchCallback(this, latch));
            INetworkManager manager = NetworkManager.createInstance(SdkConstants.constantValue);
            if (null != manager) {
                // start the network manager first, waiting up to 10 seconds
                if (!manager.isStarted()) {
                    CountDownLatch startLatch = new CountDownLatch(1);
                    manager.start(this.getContext(), new NetworkStartCallback(this, startLatch));
                    startLatch.await(10L, TimeUnit.SECONDS);
                }
            }

            if (manager != null) {
                manager.addToRequestQueue(request);
                // the callback counts the latch down and sets the result
                latch.await(30L, TimeUnit.SECONDS);
            }
        }

        return this.result;
    }

    private String buildRequestBody() throws IllegalAccessException {
        Map params = DeviceInfo.getInstance().getRequestParams();
        params.put(decodeString('\u452f', 1, 278).intern(),
                Integer.valueOf(decodeString(0, 4, 274).intern()));
        ISharedPreferences preferences = AlarmScheduler.getPreferences(this.getContext());
        boolean enabled = preferences.getBoolean(decodeString(0, 4, 396).intern(),
                true);
        HashMap extras = new HashMap(1);
        extras.put(decodeString('\ub73d', 2, 400).intern(),
                enabled ? 1 : 0);
        extras.put(decodeString(0, 2, 394).intern(),
                String.valueOf(EulaPopupManager.getPopupState(this.getContext()).getValue()));
        // the log code is computed but not reported
        Object[] logArgs = new Object[1];
        logArgs[0] = Integer.valueOf(getLogCode()).toString();
        params.putAll(extras);
        Object report;

        try {
            report = ReportHelper.to(params);
        } catch (JSONException e) {
            ExceptionManager.handleCaughtException(e, SDKSection.DC.getValue());
            logArgs[0] = Integer.valueOf(getLogCode()).toString();
            return null;
        } catch (OutOfMemoryError e) {
            ExceptionManager.handleCaughtException(e, SDKSection.DC.getValue());
            logArgs[0] = Integer.valueOf(getLogCode()).toString();
            return null;
        }

        return report.toString();
    }

    private static String decodeString(int seed, int elen, int eoff) {
        char[] array = new char[elen];
        int ai = 0;
        do {
            if (elen - ai > 0) {
                array[ai] = (char) (seed ^ ai * keyMask ^ charTable[eoff + ai]);
                ai++;
            } else {
                break;
            }
        } while (true);
        return new String(array);
    }

    private static char[] charTable = {};
    private static long keyMask = -1346526856397649711L;

    static {
        logger = new Logger();
    }
}
