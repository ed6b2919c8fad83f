/*
 * Connects the Mintegral SDK to the mediation layer. A static NetworkConfig describes the network,
 * getSdkVersion reads the SDK version by reflection, and initialize and updateGdpr pass the user's
 * consent to the SDK. Both initialize and updateGdpr go through setPrivateInfoType, so consent is
 * always written as 1 or 0, and nothing happens on Android P (API 28) or above. initialize writes
 * consent before calling init, so the SDK instance already holds the flag when it is initialized.
 */
package com.braleno.sdk.mediation.mobvista;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.braleno.sdk.adloading.MediationAdapter;
import com.braleno.sdk.adloading.NetworkConfig;
import com.braleno.sdk.models.AdNetwork;
import com.braleno.sdk.models.InitResponse;
import com.braleno.sdk.util.Reflection;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGConfiguration;

public class MobVistaAdapter extends MediationAdapter {

    /**
     * Built once when the class loads and shared by every adapter instance, because the field is
     * static and getConfig returns it. The builder receives a version string and the class name
     * used for the availability check. It also receives extra class names keyed by a label,
     * further fully qualified activity, service and receiver class names, and Android permission
     * names. Test mode is off.
     */
    public static NetworkConfig config = new NetworkConfig.Builder(AdNetwork.MOBVISTA)
            .setSdkClassName("9.0.3")

            .setClassAvailability("com.mintegral.msdk.MIntegralSDK")
            .addExtra("mintegral alphab", "com.alphab.Alphab")
            .addExtra("mintegral interactiveads", "com.mintegral.msdk.interactiveads.BuildConfig")
            .addExtra("mintegral interstitial", "com.mintegral.msdk.interstitial.BuildConfig")
            .addExtra("mintegral interstitialvideo", "com.mintegral.msdk.intervideo.BuildConfig")
            .addExtra("mintegral mtgdownloads", "com.mintegral.msdk.mtgdownload.BuildConfig")
            .addExtra("mintegral mtgjscommon", "com.mintegral.msdk.mtgjscommon.BuildConfig")
            .addExtra("mintegral mtgnative", "com.mintegral.msdk.mtgnative.BuildConfig")
            .addExtra("mintegral nativeex", "com.mintegral.msdk.nativex.BuildConfig")
            .addExtra("mintegral optimizedata", "com.mintegral.msdk.optimize.BuildConfig")
            .addExtra("mintegral playercommon", "com.mintegral.msdk.playercommon.BuildConfig")
            .addExtra("mintegral reward", "com.mintegral.msdk.reward.BuildConfig")
            .addExtra("mintegral videocommon", "com.mintegral.msdk.videocommon.BuildConfig")
            .addExtra("mintegral videofeeds", "com.mintegral.msdk.videofeeds.BuildConfig")
            .addExtra("mintegral videojs", "com.mintegral.msdk.video.BuildConfig")

            .addPermission("com.mintegral.msdk.activity.MTGCommonActivity")
            .addPermission("com.mintegral.msdk.interstitial.view.MTGInterstitialActivity")
            .addPermission("com.mintegral.msdk.reward.player.MTGRewardVideoActivity")

            .addAppId("com.mintegral.msdk.shell.MTGService")
            .addPlacement("com.mintegral.msdk.click.AppReceiver")

            .addCredential("android.permission.WRITE_EXTERNAL_STORAGE")
            .addBundleId("android.permission.ACCESS_WIFI_STATE")
            .addBundleId("android.permission.READ_PHONE_STATE")
            .addBundleId("android.permission.ACCESS_COARSE_LOCATION")
            .addBundleId("android.permission.ACCESS_FINE_LOCATION")
            .setTestMode(false)
            .build();


    @Override
    public NetworkConfig getConfig() {
        return config;
    }

    @Override
    public String getSdkVersion() throws Throwable {
        // SDK_VERSION is read by name through reflection, split on underscores, and the second
        // part is kept: a value shaped like "x_1.2.3" gives "1.2.3". A value with no underscore
        // makes index 1 throw, and the throws clause lets that reach the caller.
        return ((String) Reflection.getStaticField(MTGConfiguration.class.getName(), "SDK_VERSION")).split("_")[1];
    }


    @Override
    public void initialize(Activity activity, InitResponse.InitParams params, boolean userConsent) {
        // The Mobvista SDK is not initialized on Android P and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return;

        // The consent call and init both use this same instance from the factory.
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        setPrivateInfoType(activity, sdk, userConsent);
        // The configuration map is built from the app id and app key in the init params.
        sdk.init(sdk.getMTGConfigurationMap(params.appId, params.appKey), activity);
    }

    /**
     * Maps consent to the SDK's integer form under the "authority_all_info" key: true becomes 1
     * and false becomes 0.
     */
    private static void setPrivateInfoType(Context context, MIntegralSDK sdk, boolean userConsent) {
        // Skipped on Android P and above, where the SDK is not initialized.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return;
        // A null instance from the factory is skipped rather than dereferenced.
        if (sdk == null) return;

        sdk.setUserPrivateInfoType(context, "authority_all_info", userConsent ? 1 : 0);
    }


    @Override
    public void updateGdpr(Activity activity, InitResponse.InitParams params, boolean userConsent) {
        // Fetches the SDK instance again rather than keeping one, so a consent change takes the
        // same path as at init, including the API level check.
        setPrivateInfoType(activity, MIntegralSDKFactory.getMIntegralSDK(), userConsent);
    }

}
