/*
 * Registers the Presage SDK with the mediation layer. A shared static NetworkConfig describes the
 * network and lists SDK class names. The version comes from a direct SDK call, and initialize
 * starts the SDK with the app id from the init response.
 */
package com.braleno.sdk.mediation.ogury;

import android.app.Activity;

import com.braleno.sdk.adloading.MediationAdapter;
import com.braleno.sdk.adloading.NetworkConfig;
import com.braleno.sdk.models.AdNetwork;
import com.braleno.sdk.models.InitResponse;

import io.presage.Presage;
import io.presage.common.PresageSdk;

public class PresageAdapter extends MediationAdapter {
    /**
     * Built once when the class loads and shared by every instance through getConfig.
     */
    public static NetworkConfig adapterInfo = new NetworkConfig.Builder(AdNetwork.OGURY)
            .setSdkClassName("3.0.26").setClassAvailability("io.presage.Presage")
            .addCredential("com.android.alarm.permission.SET_ALARM").addPermission("io.presage.EulaActivity")
            .addPermission("io.presage.interstitial.InterstitialActivity")
            .addPermission("io.presage.interstitial.InterstitialAndroid8TransparentActivity")
            .addPermission("io.presage.interstitial.InterstitialAndroid8RotableActivity")
            .addPermission("io.presage.mraid.browser.ShortcutActivity")
            .addAppId("io.presage.PSD").addAppId("io.presage.common.profig.schedule.ProfigSyncIntentService")
            .addAppId("io.presage.common.profig.schedule.ProfigJobService")
            .addPlacement("io.presage.receiver.AlarmReceiver").addPlacement("io.presage.common.profig.schedule.ProfigAlarmReceiver")
            .setTestMode(true).build();

    @Override
    public NetworkConfig getConfig() {
        return adapterInfo;
    }

    @Override
    public String getSdkVersion() {
        // Unlike the reflection-based adapters, this reads the version through a direct SDK call,
        // so it declares no checked exception.
        return PresageSdk.getAdsSdkVersion();
    }

    @Override
    public void initialize(Activity activity, InitResponse.InitParams params, boolean gdprConsent) {
        // Only the app id from the init parameters is used; the consent flag passed in is not read
        // here.
        Presage.getInstance().start(params.appId, activity);
    }

    @Override
    public void updateGdpr(Activity activity, InitResponse.InitParams params, boolean gdprConsent) {

    }

}
