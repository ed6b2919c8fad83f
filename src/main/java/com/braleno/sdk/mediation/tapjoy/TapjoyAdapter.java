/*
 * Configures and starts the Tapjoy SDK for the mediation layer. A static NetworkConfig describes
 * the classes, activities and permissions involved, and initialize sets the consent flag before
 * calling Tapjoy.connect with the SDK key, only logging the outcome. TapjoyAd checks
 * Tapjoy.isConnected, so its ads load only after this connect succeeds.
 */
package com.braleno.sdk.mediation.tapjoy;

import android.app.Activity;

import com.braleno.sdk.adloading.MediationAdapter;
import com.braleno.sdk.adloading.NetworkConfig;
import com.braleno.sdk.util.Logger;
import com.braleno.sdk.models.AdNetwork;
import com.braleno.sdk.models.InitResponse;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

public class TapjoyAdapter extends MediationAdapter {

    /**
     * Shared static descriptor returned by getConfig; test mode is off for this network.
     */
    public static NetworkConfig adapterInfo = new NetworkConfig.Builder(AdNetwork.TAPJOY)
            .setSdkClassName("12.2.0")
            .setClassAvailability("com.tapjoy.Tapjoy")
            .addPermission("com.tapjoy.mraid.view.ActionHandler")
            .addPermission("com.tapjoy.mraid.view.Browser")
            .addPermission("com.tapjoy.TJContentActivity")
            .addPermission("com.tapjoy.TJAdUnitActivity")
            .addBundleId("android.permission.ACCESS_WIFI_STATE")
            .setTestMode(false)
            .build();

    @Override
    public NetworkConfig getConfig() {
        return adapterInfo;
    }

    @Override
    public String getSdkVersion() {
        return Tapjoy.getVersion();
    }

    @Override
    public void initialize(Activity activity, InitResponse.InitParams initSettings, boolean isUserConsent) {
        // Consent is set before connect so the SDK starts with the current choice.
        updateGdpr(activity, initSettings, isUserConsent);
        // Empty flags, so connect runs with its default options.
        Hashtable<String, Object> connectFlags = new Hashtable<>();

        // Asynchronous; the listener only logs the result, and nothing here retries a failed
        // connect.
        Tapjoy.connect(activity, initSettings.sdkKey, connectFlags, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                Logger.info(TapjoyAdapter.class.getSimpleName(), "Tapjoy init success");
            }

            @Override
            public void onConnectFailure() {
                Logger.error(TapjoyAdapter.class.getSimpleName(), "Tapjoy init failed");
            }
        });
    }

    @Override
    public void updateGdpr(Activity activity, InitResponse.InitParams initSettings, boolean isUserConsent) {
        // Maps the boolean to the string flag Tapjoy takes: true gives "1" and false gives "0".
        Tapjoy.setUserConsent(isUserConsent ? "1" : "0");
    }
}
