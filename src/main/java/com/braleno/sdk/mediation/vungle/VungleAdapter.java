/*
 * Starts the Vungle SDK for the mediation layer and can restart it when VungleAd requests it.
 * initialize stores the init parameters in a static field, calls Vungle.init with the app id and
 * the application context, then sets the consent status. retryInit reuses those stored parameters
 * with the SDK's current consent status. A static NetworkConfig lists the classes and extras the
 * network needs, and getSdkVersion reads the SDK version by reflection.
 */
package com.braleno.sdk.mediation.vungle;

import android.app.Activity;

import com.braleno.sdk.adloading.MediationAdapter;
import com.braleno.sdk.adloading.NetworkConfig;
import com.braleno.sdk.util.Logger;
import com.braleno.sdk.models.AdNetwork;
import com.braleno.sdk.models.InitResponse;
import com.braleno.sdk.util.Reflection;
import com.vungle.warren.BuildConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;

import java.util.ArrayList;
import java.util.List;

public class VungleAdapter extends MediationAdapter {

    /**
     * Shared descriptor returned by getConfig; each extra pairs a label with a class name, and
     * test mode is on.
     */
    public static NetworkConfig adapterInfo = new NetworkConfig.Builder(AdNetwork.VUNGLE)
            .setSdkClassName("6.3.12")
            .setClassAvailability("com.vungle.warren.Vungle")
            .addExtra("converter gson", "retrofit2.converter.gson.GsonConverterFactory")
            .addExtra("fetch", "com.tonyodev.fetch.BuildConfig")
            .addExtra("gson", "com.google.gson.Gson")
            .addExtra("logging interceptor", "okhttp3.logging.HttpLoggingInterceptor")
            .addExtra("okhttp", "okhttp3.OkHttpClient")
            .addExtra("okio", "okio.Okio")
            .addExtra("retrofit2", "retrofit2.Retrofit")
            .addExtra("VNG-moat-mobile-app-kit", "com.moat.analytics.mobile.vng.MoatPlugin")
            .addPermission("com.vungle.warren.ui.VungleActivity")
            .addPermission("com.vungle.warren.ui.VungleWebViewActivity")
            .addPermission("com.vungle.warren.ui.VungleFlexViewActivity")
            .addCredential("android.permission.WAKE_LOCK")
            .addBundleId("android.permission.ACCESS_COARSE_LOCATION")
            .addBundleId("android.permission.ACCESS_FINE_LOCATION")
            .setHasVideo(true)
            .setTestMode(true)
            .build();

    /**
     * Static so that retryInit can repeat the last initialization; null until initialize has run
     * once.
     */
    private static InitResponse.InitParams initSettings;

    @Override
    public NetworkConfig getConfig() {
        return adapterInfo;
    }

    @Override
    public String getSdkVersion() throws Throwable {
        // Reads VERSION_NAME from the SDK's BuildConfig through the reflection helper; the method
        // declares Throwable for that lookup.
        return (String) Reflection.getStaticField(BuildConfig.class.getName(), "VERSION_NAME");
    }

    /**
     * Called from VungleAd.handleError. It needs an earlier initialize, because it passes the
     * stored parameters and initialize reads their placements array.
     */
    public void retryInit(final Activity activity, boolean isUserConsent) {
        //Using InitResponse.InitParams from initialization for new init request
        initialize(activity, initSettings, Vungle.getConsentStatus() == Vungle.Consent.OPTED_IN);
    }

    @Override
    public void initialize(final Activity activity, final InitResponse.InitParams initParams, boolean isUserConsent) {
        // Saved first so that a later retry uses these same parameters.
        initSettings = initParams;

        final List<String> pId = new ArrayList<>();
        for (int i = 0; i < initParams.placements.length; i++) {
            pId.add(initParams.placements[i].placementId);
        }

        // Gets the application context rather than the activity; the callback only logs an init
        // error.
        Vungle.init(initParams.appId, activity.getApplicationContext(), new InitCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.error(Vungle.class.getSimpleName(), "Error on initializing Vungle", throwable);
            }

            @Override
            public void onAutoCacheAdAvailable(String s) {
            }
        });

        // Consent is applied after init has started; updateGdpr ignores the parameters it is given
        // and uses only the flag.
        updateGdpr(activity, initSettings, isUserConsent);
    }

    @Override
    public void updateGdpr(Activity activity, InitResponse.InitParams initSettings, boolean isUserConsent) {
        // Maps true to OPTED_IN and false to OPTED_OUT, together with a fixed version string.
        Vungle.updateConsentStatus(isUserConsent ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT, "1.0.0");
    }
}
