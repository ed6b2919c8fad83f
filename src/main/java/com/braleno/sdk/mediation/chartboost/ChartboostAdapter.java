/*
 * Describes the Chartboost network to the mediation layer and starts its SDK. getConfig returns
 * the static config built when the class loads. initialize first applies the consent flag through
 * updateGdpr, then starts the SDK with the app id and key from the init params. Last, it turns off
 * automatic caching, so ads are fetched only when the fullscreen ad class asks for them.
 */
package com.braleno.sdk.mediation.chartboost;

import android.app.Activity;

import com.braleno.sdk.adloading.MediationAdapter;
import com.braleno.sdk.adloading.NetworkConfig;
import com.braleno.sdk.models.AdNetwork;
import com.braleno.sdk.models.InitResponse;
import com.chartboost.sdk.Chartboost;

/**
 * Network-related data and operation about Chartboost.
 */

public class ChartboostAdapter extends MediationAdapter {

    /**
     * Public and static, so this object is built once when the class loads and every adapter
     * instance returns it; the builder is put in test mode.
     */
    public static NetworkConfig info =
            new NetworkConfig.Builder(AdNetwork.CHARTBOOST)
                    .setSdkClassName("7.3.0")
                    .setClassAvailability("com.chartboost.sdk.Chartboost")
                    .addPermission("com.chartboost.sdk.CBImpressionActivity")
                    .addCredential("android.permission.WRITE_EXTERNAL_STORAGE")
                    .addCredential("android.permission.ACCESS_WIFI_STATE")
                    .addCredential("android.permission.READ_PHONE_STATE")
                    .setTestMode(true)
                    .build();

    @Override
    public NetworkConfig getConfig() {
        return info;
    }

    @Override
    public String getSdkVersion() {
        return Chartboost.getSDKVersion();
    }

    @Override
    public void initialize(Activity activity, InitResponse.InitParams params, boolean privacyConsent) {
        // Consent is passed ahead of startWithAppId, so it is already set when the SDK starts.
        updateGdpr(activity, params, privacyConsent);
        Chartboost.startWithAppId(activity, params.appId, params.appKey);
        Chartboost.setFramework(Chartboost.CBFramework.CBFrameworkUnity, "null");
        Chartboost.onCreate(activity);
        // With auto-caching off, the explicit cache calls in ChartboostFullscreenAd.loadAd decide
        // when ads are fetched.
        Chartboost.setAutoCacheAds(false);
    }

    @Override
    public void updateGdpr(Activity activity, InitResponse.InitParams params, boolean privacyConsent) {
        // true maps to YES_BEHAVIORAL and false to NO_BEHAVIORAL. initialize uses the same call,
        // so a later consent change goes through the same mapping.
        Chartboost.setPIDataUseConsent(activity, privacyConsent ? Chartboost.CBPIDataUseConsent.YES_BEHAVIORAL : Chartboost.CBPIDataUseConsent.NO_BEHAVIORAL);
    }
}
