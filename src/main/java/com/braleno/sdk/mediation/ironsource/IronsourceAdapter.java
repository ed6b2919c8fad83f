/*
 * Registers the IronSource SDK with the mediation layer. getConfig returns the static
 * NetworkConfig, and updateGdpr forwards the consent flag to IronSource. initialize first applies
 * consent, then walks the placements in order and calls IronSource.a with the app key and a
 * constant for each recognised ad type. The SDK version string comes from f_2.d().
 */
package com.braleno.sdk.mediation.ironsource;

import android.app.Activity;

import com.braleno.sdk.adloading.MediationAdapter;
import com.braleno.sdk.adloading.NetworkConfig;
import com.braleno.sdk.models.AdNetwork;
import com.braleno.sdk.models.InitResponse;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.h.f_2;

public class IronsourceAdapter extends MediationAdapter {

    public static NetworkConfig info = new NetworkConfig.Builder(AdNetwork.IRONSOURCE)
            .setSdkClassName("6.7.12")
            .setClassAvailability("com.ironsource.mediationsdk.IronSource")
            .addPermission("com.ironsource.sdk.controller.ControllerActivity")
            .addPermission("com.ironsource.sdk.controller.InterstitialActivity")
            .addPermission("com.ironsource.sdk.controller.OpenUrlActivity")
            .setTestMode(true)
            .build();

    @Override
    public NetworkConfig getConfig() {
        return info;
    }

    @Override
    public String getSdkVersion() {
        return f_2.d();
    }

    @Override
    public void initialize(Activity activity, InitResponse.InitParams initParams, boolean hasConsent) {
        // Consent is applied before any ad type is set up.
        updateGdpr(activity, initParams, hasConsent);
        for (InitResponse.Placement part : initParams.placements) {
            // A null placement or a null adType ends initialization, so every later placement is
            // skipped too; for example, [BANNER, null, INTERSTITIAL] sets up only BANNER.
            if (part == null || part.adType == null) { // Unknown type, stop initializing
                return;
            }
            // Each of the three handled types passes its matching IronSource.a_2 constant. Any
            // other type is passed over, and a repeated type calls IronSource.a again.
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
    public void updateGdpr(Activity activity, InitResponse.InitParams initParams, boolean hasConsent) {
        IronSource.a(hasConsent);
    }
}
