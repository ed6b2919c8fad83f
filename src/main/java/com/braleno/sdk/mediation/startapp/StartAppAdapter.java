/*
 * Connects the StartApp SDK to the mediation layer. A shared static NetworkConfig describes the
 * network, and the SDK version is read by reflection from a generated constants class. initialize
 * starts the SDK, turns off its splash screen and then applies consent. updateGdpr is the single
 * place consent is passed on, so startup and later consent changes use the same call.
 */
package com.braleno.sdk.mediation.startapp;

import android.app.Activity;

import com.braleno.sdk.adloading.MediationAdapter;
import com.braleno.sdk.adloading.NetworkConfig;
import com.braleno.sdk.models.AdNetwork;
import com.braleno.sdk.models.InitResponse;
import com.braleno.sdk.util.Reflection;
import com.startapp.android.publish.GeneratedConstants;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class StartAppAdapter extends MediationAdapter {
    /**
     * Built once when the class loads and returned unchanged by getConfig to every caller.
     */
    public static NetworkConfig adapterInfo = new NetworkConfig.Builder(AdNetwork.STARTAPP)
            .setSdkClassName("3.10.1").setClassAvailability("com.startapp.android.publish.adsCommon.StartAppSDK")
            .addPermission("com.startapp.android.publish.ads.list3d.List3DActivity")
            .addPermission("com.startapp.android.publish.adsCommon.activities.OverlayActivity")
            .addPermission("com.startapp.android.publish.adsCommon.activities.FullScreenActivity")
            .addAppId("com.startapp.android.publish.common.metaData.PeriodicMetaDataService")
            .addAppId("com.startapp.android.publish.common.metaData.InfoEventService")
            .addAppId("com.startapp.android.publish.common.metaData.PeriodicJobService")
            .addPlacement("com.startapp.android.publish.common.metaData.BootCompleteListener")
            .addBundleId("android.permission.ACCESS_WIFI_STATE")
            .addCredential("android.permission.ACCESS_COARSE_LOCATION").addCredential("android.permission.ACCESS_FINE_LOCATION")
            .addCredential("android.permission.RECEIVE_BOOT_COMPLETED").addCredential("android.permission.BLUETOOTH")
            .setTestMode(true).build();

    @Override
    public NetworkConfig getConfig() {
        return adapterInfo;
    }

    @Override
    public String getSdkVersion() throws Throwable {
        // Reads the INAPP_VERSION static field by name; a reflection failure or a non-String value
        // reaches the caller as a Throwable.
        return (String) Reflection.getStaticField(GeneratedConstants.class.getName(), "INAPP_VERSION");
    }

    @Override
    public void initialize(Activity activity, InitResponse.InitParams params, boolean gdprConsent) {
        // Order: the SDK is initialized with the app id, the splash is disabled, and then consent
        // is applied through updateGdpr.
        StartAppSDK.init(activity, params.appId, false);
        StartAppAd.disableSplash();
        updateGdpr(activity,params,gdprConsent);
    }

    @Override
    public void updateGdpr(Activity activity, InitResponse.InitParams params, boolean gdprConsent) {
        // Each call stamps the consent with the current wall-clock time in milliseconds, so a
        // repeated call records a fresh time even when the flag is unchanged.
        StartAppSDK.setUserConsent(activity, "pas", System.currentTimeMillis(), gdprConsent);
    }

}
