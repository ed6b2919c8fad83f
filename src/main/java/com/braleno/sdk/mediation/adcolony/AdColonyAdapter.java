/*
 * Connects the mediation layer to the AdColony SDK. getConfig hands out the shared INFO
 * description, and both initialize and updateGdpr go through initAdColony. initAdColony starts the
 * SDK with the app id, the configured placement ids and three options driven by consent. Calling
 * updateGdpr therefore repeats the full start call with the new consent value rather than changing
 * one setting.
 */
package com.braleno.sdk.mediation.adcolony;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.i;
import com.braleno.sdk.adloading.MediationAdapter;
import com.braleno.sdk.adloading.NetworkConfig;
import com.braleno.sdk.models.AdNetwork;
import com.braleno.sdk.models.InitResponse;
import com.braleno.sdk.util.Logger;

public class AdColonyAdapter extends MediationAdapter {

    /**
     * One static config is shared by every adapter instance and is returned by getConfig.
     * Test mode is on.
     */
    public static NetworkConfig INFO = new NetworkConfig.Builder(AdNetwork.ADCOLONY)
            .setSdkClassName("3.3.3")
            .setClassAvailability("com.adcolony.sdk.AdColony")
            .addPermission("com.adcolony.sdk.AdColonyInterstitialActivity")
            .addPermission("com.adcolony.sdk.AdColonyAdViewActivity")
            .addCredential("android.permission.WRITE_EXTERNAL_STORAGE")
            .addCredential("android.permission.VIBRATE")
            .setTestMode(true)
            .build();

    @Override
    public NetworkConfig getConfig() {
        return INFO;
    }

    @Override
    public void initialize(Activity activity, InitResponse.InitParams network, boolean isAdDataProcessing) {
        // Only initialize logs a failed init. updateGdpr ignores the result.
        if (!initAdColony(activity, network, isAdDataProcessing)) Logger.error("AdColony initialization failed");
    }

    @Override
    public void updateGdpr(Activity activity, InitResponse.InitParams network, boolean isAdDataProcessing) {
        initAdColony(activity, network, isAdDataProcessing);
    }

    /**
     * Builds zones from the placement list in order, so two placements yield a two-element array
     * of their placementId values. When placements is null the array stays null and is passed on
     * as null.
     */
    private static boolean initAdColony(Activity activity, InitResponse.InitParams network, boolean isAdDataProcessing) {
        String[] zones = null;
        if (network.placements != null) {
            zones = new String[network.placements.length];
            for (int i = 0; i < network.placements.length; i++) {
                zones[i] = network.placements[i].placementId;
            }
        }
        // The "forget_device", "disable_processing" and "disable_storage" keys all receive the
        // inverse of isAdDataProcessing, so consent true sets each of them to false and consent
        // false sets each to true.
        i options = new i().a("forget_device", !isAdDataProcessing).a("disable_processing", !isAdDataProcessing).a("disable_storage", !isAdDataProcessing);
        return AdColony.a(activity, options, network.appId, zones);
    }

    @Override
    public String getSdkVersion() {
        return "3.3.3";
    }
}
