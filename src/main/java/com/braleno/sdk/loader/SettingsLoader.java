package com.braleno.sdk.loader;

import android.app.Activity;

import com.braleno.sdk.AMSDK;
import com.braleno.sdk.adloading.AdapterFactory;
import com.braleno.sdk.adloading.InitTask;
import com.braleno.sdk.models.AdType;
import com.braleno.sdk.models.InitResponse;
import com.braleno.sdk.util.Logger;

/**
 * Downloads the publisher settings and starts each partner network they list.
 */
public class SettingsLoader extends UrlLoadTask<InitResponse> {
    private final Activity activity;
    private AdType[] adTypes = new AdType[0];

    public SettingsLoader(Activity activity) {
        super(InitResponse.class);
        this.activity = activity;
    }

    @Override
    protected String getUrl() {
        return AppInfo.build(activity.getApplicationContext(), null);
    }

    @Override
    protected void processResult(LoadResult<InitResponse> result) throws Throwable {
        if (result == null || result.error != null || result.value == null) {
            return;
        }
        adTypes = result.value.adTypes;
        AMSDK.GdprConsent consent = AMSDK.getGdprConsent(activity);
        boolean gdpr = consent == AMSDK.GdprConsent.AGREE || consent == AMSDK.GdprConsent.NOT_REQUIRED;
        for (InitResponse.InitParams params : result.value.networks) {
            AdapterFactory.initInBackground(activity, params, gdpr, new InitTask.Callback() {
                @Override
                public void onInitFinished(InitResponse.InitParams params, boolean success) {
                    Logger.info(tag, params.networkName + (success ? " started" : " failed to start"));
                }
            });
        }
    }

    public AdType[] getAdTypes() {
        return adTypes;
    }
}
