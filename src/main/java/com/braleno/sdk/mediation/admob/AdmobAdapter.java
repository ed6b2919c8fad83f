/*
 * Sets up the Google Mobile Ads SDK and keeps one static AdRequest that the AdMob banner,
 * interstitial and rewarded classes load with. initialize builds that request and then starts the
 * SDK with the app id. updateGdpr only rebuilds the request, so ads already loaded keep the old
 * consent setting and only later loads pick up the new one. errorCodeToString turns SDK
 * load-failure codes into names for error messages.
 */
package com.braleno.sdk.mediation.admob;

import android.app.Activity;
import android.os.Bundle;

import com.braleno.sdk.adloading.MediationAdapter;
import com.braleno.sdk.adloading.NetworkConfig;
import com.braleno.sdk.models.AdNetwork;
import com.braleno.sdk.models.InitResponse;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class AdmobAdapter extends MediationAdapter {

    public static NetworkConfig INFO = new NetworkConfig.Builder(AdNetwork.ADMOB)
            .setSdkClassName("9877000")
            .setClassAvailability("com.google.android.gms.ads.MobileAds")
            .addPermission("com.google.android.gms.ads.AdActivity")
            .setTestMode(true)
            .build();

    @Override
    public NetworkConfig getConfig() {
        return INFO;
    }

    @Override
    public void initialize(Activity activity, InitResponse.InitParams network, boolean isAdDataProcessing) {
        // Every initialize and updateGdpr rebuilds the shared request, so later loads carry the
        // current consent value.
        buildAdRequest(isAdDataProcessing);
        MobileAds.initialize(activity, network.appId);
    }

    private static void buildAdRequest(boolean isAdDataProcessing) {
        Bundle extras = new Bundle();
        // The "npa" extra is "0" when data processing is allowed and "1" when it is not, so
        // passing false yields a request marked for non-personalized ads.
        extras.putString("npa", isAdDataProcessing ? "0" : "1");
        AdRequest.Builder builder = (new AdRequest.Builder());
        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        adRequest = builder.build();
    }

    @Override
    public void updateGdpr(Activity activity, InitResponse.InitParams network, boolean isAdDataProcessing) {
        buildAdRequest(isAdDataProcessing);
    }

    /**
     * Shared by all AdMob ad classes. It is null until initialize or updateGdpr runs.
     */
    private static AdRequest adRequest;

    public static AdRequest getAdRequest() {
        return adRequest;
    }

    static String errorCodeToString(int errorCode) {
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                return "ERROR_CODE_INTERNAL_ERROR";
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                return "ERROR_CODE_INVALID_REQUEST";
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                return "ERROR_CODE_NETWORK_ERROR";
            case AdRequest.ERROR_CODE_NO_FILL:
                return "ERROR_CODE_NO_FILL";
        }

        // Any code other than the four listed constants maps to "UNKNOWN_ERROR" rather than
        // throwing.
        return "UNKNOWN_ERROR";
    }

    @Override
    public String getSdkVersion() {
        return null;
    }

}
