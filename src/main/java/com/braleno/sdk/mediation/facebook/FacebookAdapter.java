/*
 * Describes the Facebook Audience Network to the mediation layer. getConfig returns a static
 * config built once when the class loads, and getSdkVersion reads the Facebook version by
 * reflection. initialize and updateGdpr have empty bodies, so this adapter performs no startup or
 * consent step.
 */
package com.braleno.sdk.mediation.facebook;

import android.app.Activity;

import com.braleno.sdk.adloading.MediationAdapter;
import com.braleno.sdk.adloading.NetworkConfig;
import com.braleno.sdk.models.AdNetwork;
import com.braleno.sdk.models.InitResponse;
import com.braleno.sdk.util.Reflection;
import com.facebook.ads.BuildConfig;

/**
 * Network-related data and operation about Facebook Audience Network.
 */

public class FacebookAdapter extends MediationAdapter {

    /**
     * Public and static, so it is built once and every adapter instance returns the same object;
     * the builder is put in test mode.
     */
    public static NetworkConfig info =
            new NetworkConfig.Builder(AdNetwork.FACEBOOK)
                    .setSdkClassName("5.1.0")
                    .setClassAvailability("com.facebook.ads.BuildConfig")
                    .addExtra("android recycleview", "android.support.v7.widget.RecyclerView")
                    .addPermission("com.facebook.ads.AudienceNetworkActivity")
                    .addPermission("com.facebook.ads.internal.ipc.RemoteANActivity")
                    .addAppId("com.facebook.ads.internal.ipc.AdsProcessPriorityService")
                    .addAppId("com.facebook.ads.internal.ipc.AdsMessengerService")
                    .setTestMode(true)
                    .build();

    @Override
    public NetworkConfig getConfig() {
        return info;
    }

    @Override
    public String getSdkVersion() throws Throwable {
        // Reads VERSION_NAME by name, so the value comes from the library present at run time; a
        // direct reference to a constant field would be fixed when this class is compiled. Any
        // failure from the reflection helper is thrown to the caller.
        return (String) Reflection.getStaticField(BuildConfig.class.getName(), "VERSION_NAME");
    }

    @Override
    public void initialize(Activity activity, InitResponse.InitParams params, boolean privacyConsent) {

    }

    @Override
    public void updateGdpr(Activity activity, InitResponse.InitParams params, boolean privacyConsent) {

    }
}
