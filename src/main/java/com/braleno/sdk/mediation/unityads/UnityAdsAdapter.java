/*
 * Describes and starts the Unity Ads SDK. A static NetworkConfig lists the classes it needs, and
 * initialize commits consent metadata before calling UnityAds.initialize with the app id and
 * UnityAdsAd's shared listener, which routes all later placement events to registered ads.
 */
package com.braleno.sdk.mediation.unityads;

import android.app.Activity;

import com.braleno.sdk.adloading.MediationAdapter;
import com.braleno.sdk.adloading.NetworkConfig;
import com.braleno.sdk.models.AdNetwork;
import com.braleno.sdk.models.InitResponse;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

public class UnityAdsAdapter extends MediationAdapter {

    /**
     * Shared descriptor returned by getConfig; test mode is on for this network.
     */
    public static NetworkConfig adapterInfo = new NetworkConfig.Builder(AdNetwork.UNITY_ADS)
            .setSdkClassName("2.2.1")
            .setClassAvailability("com.unity3d.ads.UnityAds")
            .addPermission("com.unity3d.ads.adunit.AdUnitActivity")
            .addPermission("com.unity3d.ads.adunit.AdUnitTransparentActivity")
            .addPermission("com.unity3d.ads.adunit.AdUnitTransparentSoftwareActivity")
            .addPermission("com.unity3d.ads.adunit.AdUnitSoftwareActivity")
            .setTestMode(true)
            .build();

    @Override
    public NetworkConfig getConfig() {
        return adapterInfo;
    }

    @Override
    public String getSdkVersion() {
        return UnityAds.getVersion();
    }

    @Override
    public void initialize(Activity activity, InitResponse.InitParams initSettings, boolean isUserConsent) {
        // Consent is committed before initialization so the SDK starts with it.
        updateGdpr(activity, initSettings, isUserConsent);
        // Passing UnityAdsAd.listener here is the only route by which placement callbacks reach
        // UnityAdsAd instances.
        UnityAds.initialize(activity, initSettings.appId, UnityAdsAd.listener);
    }

    @Override
    public void updateGdpr(Activity activity, InitResponse.InitParams initSettings, boolean isUserConsent) {
        // Consent goes through a MetaData object under the gdpr.consent key and is applied by
        // commit.
        MetaData gdprMetaData = new MetaData(activity);
        gdprMetaData.set("gdpr.consent", isUserConsent);
        gdprMetaData.commit();
    }
}
