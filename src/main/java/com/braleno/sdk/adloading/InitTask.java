package com.braleno.sdk.adloading;

import android.app.Activity;

import com.braleno.sdk.models.InitResponse;
import com.braleno.sdk.util.ThreadHelper;

/**
 * Starts one partner SDK on the main thread and tells its callback the outcome.
 */
public class InitTask {
    private final Activity activity;
    private final InitResponse.InitParams params;
    private final boolean gdprConsent;
    private Callback callback;

    public interface Callback {
        void onInitFinished(InitResponse.InitParams params, boolean success);
    }

    public InitTask(Activity activity, InitResponse.InitParams params, boolean gdprConsent) {
        this.activity = activity;
        this.params = params;
        this.gdprConsent = gdprConsent;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        ThreadHelper.runAsync(new Runnable() {
            @Override
            public void run() {
                boolean success = AdapterFactory.initPartnerSdk(activity, params, gdprConsent);
                if (callback != null) {
                    callback.onInitFinished(params, success);
                }
            }
        });
    }
}
