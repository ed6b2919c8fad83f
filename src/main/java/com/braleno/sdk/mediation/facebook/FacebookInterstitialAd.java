/*
 * Loads and shows a Facebook interstitial through one Facebook object per ad, created lazily.
 * loadAd creates it on first use with the placement id and listener, then calls a() on it every
 * time. show checks isReady first and fails with "Ad not available" when the ad is not ready. The
 * listener maps Facebook callbacks to the base class notifications, and destroy releases the
 * object and clears the listener.
 */
package com.braleno.sdk.mediation.facebook;

import android.app.Activity;

import com.braleno.sdk.adloading.ActivityAdapterBase;
import com.braleno.sdk.errors.AdError2;
import com.braleno.sdk.models.AdResponse;
import com.facebook.ads.i;
import com.facebook.ads.internal.view.d_2;
import com.facebook.ads.l;

public class FacebookInterstitialAd extends ActivityAdapterBase {
    /**
     * Null until the first loadAd and again after destroy.
     */
    private i interstitialAd;

    public FacebookInterstitialAd(AdResponse.MediationNetwork network) {
        super(network);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean isReady() {
        // False before any load and after destroy; otherwise true only when d() is true and b() is
        // false on the Facebook object.
        return interstitialAd != null && interstitialAd.d() && !interstitialAd.b();
    }

    @Override
    protected void loadAd(Activity activity) {
        // Later loads reuse the existing object, so the listener is attached only once.
        if (interstitialAd == null) {
            interstitialAd = new i(activity, getNetwork().placementId);
            interstitialAd.a(listener);
        }
        interstitialAd.a();
    }

    @Override
    public void show(Activity activity) {
        if (!isReady()) {
            // When the ad is not ready, a failure is reported and the Facebook object is not
            // called.
            notifyFailed(new AdError2("Ad not available"));
            return;
        }

        interstitialAd.e();
    }

    @Override
    public synchronized void destroy() {
        // super.destroy runs first; the Facebook object is then released and the field nulled, so
        // isReady returns false afterwards.
        super.destroy();
        if (interstitialAd != null) {
            interstitialAd.c();
            interstitialAd = null;
        }

        listener = null;
    }

    @Override
    public boolean isPreloadable() {
        return true;
    }


    private l listener = new l() {
        // Display is not reported here; notifyShown comes from the impression callback instead.
        @Override
        public void onInterstitialDisplayed$340ed11(d_2.a_2 ad) {

        }

        @Override
        public void onInterstitialDismissed$340ed11(d_2.a_2 ad) {
            FacebookInterstitialAd.this.notifyClosed();
        }

        @Override
        public void onError$36e75b13(d_2.a_2 ad, com.facebook.ads.b_2 error) {
            FacebookInterstitialAd.this.notifyFailed(new AdError2(error.b()));
        }

        @Override
        public void onAdLoaded$340ed11(d_2.a_2 ad) {
            FacebookInterstitialAd.this.notifyLoaded();
        }

        @Override
        public void onAdClicked$340ed11(d_2.a_2 ad) {
            FacebookInterstitialAd.this.notifyClicked();
        }

        @Override
        public void onLoggingImpression$340ed11(d_2.a_2 ad) {
            FacebookInterstitialAd.this.notifyShown();
        }
    };

}
