package com.braleno.sdk.mediation.ironsource;

import android.app.Activity;

import com.braleno.sdk.adloading.MediationAdapter;
import com.braleno.sdk.adloading.NetworkConfig;
import com.braleno.sdk.models.AdNetwork;
import com.braleno.sdk.models.InitResponse;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.h.f_2;

public class IronsourceAdapter extends MediationAdapter {

    public static NetworkConfig info = new NetworkConfig.Builder(AdNetwork.INMOBI)
            .version("6.7.12")
            .sdkClass("com.ironsource.mediationsdk.IronSource")
            .activity("com.ironsource.sdk.controller.ControllerActivity")
            .activity("com.ironsource.sdk.controller.InterstitialActivity")
            .activity("com.ironsource.sdk.controller.OpenUrlActivity")
            .activityBound(true)
            .build();

    @Override
    public NetworkConfig getInfo() {
        return info;
    }

    @Override
    public String getVersion() {
        return f_2.d();
    }

    @Override
    public void initialize(Activity activity, InitResponse.InitParams initParams, boolean hasConsent) {
        // Consent is applied before any init call, so every ad type starts with the current
        // setting. Nothing here catches, so an exception from the SDK reaches the caller.
        updateGdprConsent(activity, initParams, hasConsent);
        // Each entry triggers one init call for its type; types without a case are skipped. A null
        // entry ends the loop, leaving later units uninitialized while earlier ones stay
        // initialized.
        for (InitResponse.AdUnitConfig part : initParams.adUnits) {
            if (part == null || part.adType == null) { // Unknown type, stop initializing
                return;
            }
            switch (part.adType) {
                case BANNER:
                    IronSource.a(activity, initParams.appKey, IronSource.a_2.BANNER);
                    break;
                case REWARDED_VIDEO:
                    IronSource.a(activity, initParams.appKey, IronSource.a_2.REWARDED_VIDEO);
                    break;
                case INTERSTITIAL:
                    IronSource.a(activity, initParams.appKey, IronSource.a_2.INTERSTITIAL);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void updateGdprConsent(Activity activity, InitResponse.InitParams initParams, boolean hasConsent) {
        IronSource.a(hasConsent);
    }
}
