/*
 * Loads and shows a Baidu full-screen interstitial. One InterstitialAd is created on the first
 * loadAd and reused after that. Readiness depends on that object and the loaded flag, which
 * onAdReceive sets and show and destroy clear. Listener callbacks map to the base class
 * notifications for failed, loaded, closed, shown and clicked.
 */
package com.braleno.sdk.mediation.baidu;

import android.app.Activity;

import com.braleno.sdk.adloading.ActivityAdapterBase;
import com.braleno.sdk.errors.AdError2;
import com.braleno.sdk.models.AdResponse;
import com.duapps.ad.AbsInterstitialListener;
import com.duapps.ad.InterstitialAd;

public class BaiduInterstitial extends ActivityAdapterBase {
    private InterstitialAd interstitialAd;
    /**
     * True while the current object holds an ad that has not been shown yet.
     */
    private boolean loaded = false;
    private AbsInterstitialListener listener = new AbsInterstitialListener() {
        @Override
        public void onAdFail(int i) {
            notifyFailed(new AdError2("Error code: " + i));
        }

        @Override
        public void onAdReceive() {
            loaded = true;
            BaiduInterstitial.this.notifyLoaded();
        }

        @Override
        public void onAdDismissed() {
            notifyClosed();
        }

        @Override
        public void onAdPresent() {
            notifyShown();
        }

        @Override
        public void onAdClicked() {
            BaiduInterstitial.this.notifyClicked();
        }
    };

    public BaiduInterstitial(AdResponse.MediationNetwork network) {
        super(network);
    }

    @Override
    public boolean isReady() {
        return interstitialAd != null && loaded;
    }

    @Override
    protected void loadAd(Activity activity) {

        // The object must exist before isReady and load are used, and it is created only once, so
        // later loads reuse it and its listener; a non-numeric placement ID throws
        // NumberFormatException.
        if (interstitialAd == null) {
            int placementId = Integer.valueOf(getNetwork().placementId);

            interstitialAd = new InterstitialAd(activity,
                    placementId, InterstitialAd.Type.SCREEN);
            interstitialAd.setInterstitialListener(listener);
        }
        // An unshown ad from an earlier load is reported again instead of loading another.
        if (isReady()) {
            notifyLoaded();
            return;
        }

        interstitialAd.load();
    }

    @Override
    public void show(Activity activity) {
        if (!isReady()) {
            notifyFailed(new AdError2("Ad not ready yet"));
            return;
        }
        // Cleared before show, so a repeat show reports "Ad not ready yet" until a new load
        // succeeds.
        loaded = false;
        interstitialAd.show();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    synchronized public void destroy() {
        // Cleared first so isReady is false during and after teardown.
        loaded = false;
        super.destroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        listener = null;
    }

    @Override
    public boolean isReusable() {
        return true;
    }
}
