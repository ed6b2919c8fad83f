/*
 * Describes the AppLovin network to the mediation layer and starts its SDK. One static config is
 * shared by all instances and returned from getConfig, and getSdkVersion reads the SDK's VERSION
 * field by reflection. initialize pushes the consent flag before calling initializeSdk, so the SDK
 * starts with that flag already set.
 */
package com.braleno.sdk.mediation.applovin;

import android.app.Activity;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.braleno.sdk.adloading.MediationAdapter;
import com.braleno.sdk.adloading.NetworkConfig;
import com.braleno.sdk.util.Reflection;
import com.braleno.sdk.models.AdNetwork;
import com.braleno.sdk.models.InitResponse;

public class AppLovinAdapter extends MediationAdapter {
    public static NetworkConfig info = new NetworkConfig.Builder(AdNetwork.APPLOVIN)
            .setSdkClassName("8.0.0")
            .setClassAvailability("com.applovin.sdk.AppLovinSdk")
            .addPermission("com.applovin.adview.AppLovinInterstitialActivity")
            .addPermission("com.applovin.adview.AppLovinConfirmationActivity")
            .setHasVideo(true).setTestMode(true).build();

    @Override
    public NetworkConfig getConfig() {
        return info;
    }

    @Override
    public String getSdkVersion() throws Throwable {
        // Reads the field by name through the reflection helper and casts it to String; any
        // failure is thrown to the caller, as the signature allows.
        return (String) Reflection.getStaticField(AppLovinSdk.class.getName(), "VERSION");
    }

    @Override
    public void initialize(Activity activity, InitResponse.InitParams params, boolean tagForChildDirectedTreatment) {
        updateGdpr(activity, params, tagForChildDirectedTreatment);
        AppLovinSdk.initializeSdk(activity);
    }

    @Override
    public void updateGdpr(final Activity activity, final InitResponse.InitParams params, boolean CCPACancelSale) {
        // The boolean is passed unchanged as the user-consent flag, with the activity as context.
        AppLovinPrivacySettings.setHasUserConsent(CCPACancelSale, activity);
    }
}
