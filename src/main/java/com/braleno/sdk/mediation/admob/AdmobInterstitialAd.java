/*
 * Wraps an AdMob InterstitialAd. loadAd creates a fresh ad object for the placement on each call
 * and loads it with AdmobAdapter's shared request. show plays it only once isReady confirms the
 * SDK has finished loading. One listener maps SDK events to the base class notifications: opening
 * counts as shown and leaving the app counts as a click.
 */
package com.braleno.sdk.mediation.admob;

import android.app.Activity;

import com.braleno.sdk.adloading.ActivityAdapterBase;
import com.braleno.sdk.errors.AdError2;
import com.braleno.sdk.models.AdResponse;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitialAd extends ActivityAdapterBase {

    public AdmobInterstitialAd(AdResponse.MediationNetwork adContainer) {
        super(adContainer);
    }

    private InterstitialAd interstitialAd;

    @Override
    protected void loadAd(Activity activity) {
        // Each load replaces the previous InterstitialAd, so the earlier one can no longer be
        // reached through isReady or show.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(getNetwork().placementId);
        interstitialAd.setAdListener(adListener);
        interstitialAd.loadAd(AdmobAdapter.getAdRequest());
    }

    @Override
    public void show(Activity activity) {
        // Showing before a successful load reports an "Ad not available" failure instead of
        // calling the SDK.
        if (!isReady()) {
            notifyFailed(new AdError2("Ad not available"));
            return;
        }
        interstitialAd.show();
    }

    @Override
    public boolean isReady() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    @Override
    public synchronized void destroy() {
        super.destroy();
        interstitialAd = null;
        adListener = null;
    }

    @Override
    public boolean requiresActivity() {
        return true;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    private AdListener adListener = new AdListener() {
        @Override
        public void onAdOpened() {
            notifyShown();
        }

        @Override
        public void onAdLoaded() {
            notifyLoaded();
        }

        @Override
        public void onAdClosed() {
            notifyClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            notifyFailed(new AdError2(AdmobAdapter.errorCodeToString(errorCode)));
        }

        @Override
        public void onAdLeftApplication() {
            notifyClicked();
        }
    };
}
