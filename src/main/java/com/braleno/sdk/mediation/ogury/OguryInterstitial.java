/*
 * Adapts a Presage interstitial to the base fullscreen lifecycle. loadAd creates the SDK object
 * once with the placement id and callback, then calls load on every request. showAd shows only
 * when the SDK reports a loaded ad, and the callback maps SDK events to notifications. Readiness
 * is not tracked locally: isReady asks the SDK directly.
 */
package com.braleno.sdk.mediation.ogury;

import android.app.Activity;

import com.braleno.sdk.adloading.ActivityAdapterBase;
import com.braleno.sdk.errors.AdError2;
import com.braleno.sdk.models.AdResponse;

import io.presage.common.AdConfig;
import io.presage.interstitial.PresageInterstitial;
import io.presage.interstitial.PresageInterstitialCallback;

public class OguryInterstitial extends ActivityAdapterBase {

    private PresageInterstitial interstitial;

    private PresageInterstitialCallback callback = new PresageInterstitialCallback() {

        @Override
        public void onAdNotAvailable() {
            // "Not available" and "not loaded" both become failures with fixed messages;
            // onAdAvailable sends nothing, so only onAdLoaded reports success.
            notifyFailed(new AdError2("AdNotAvailable"));
        }

        @Override
        public void onAdAvailable() {

        }

        @Override
        public void onAdLoaded() {
            notifyLoaded();
        }

        @Override
        public void onAdNotLoaded() {
            notifyFailed(new AdError2("AdNotLoaded"));
        }

        @Override
        public void onAdDisplayed() {
            notifyShown();
        }

        @Override
        public void onAdClosed() {
            notifyClosed();
        }

        @Override
        public void onAdError(int i) {
            // The numeric SDK code survives only as text in the message; for example, code 3 gives
            // "Error code 3".
            notifyFailed(new AdError2("Error code " + i));
        }
    };

    public OguryInterstitial(AdResponse.MediationNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity) {
        if (interstitial == null) {
            AdConfig config = new AdConfig(getNetwork().placementId);
            interstitial = new PresageInterstitial(activity, config);
            interstitial.setInterstitialCallback(callback);
        }
        // Later calls reuse the existing object, so the callback registered on the first call
        // still applies.
        interstitial.load();
    }

    @Override
    public void showAd(Activity activity) {
        // Covers both an unfinished load and loadAd never having run; the SDK show call is skipped
        // and a failure is reported.
        if (!isReady()) {
            notifyFailed(new AdError2("Ad not available"));
            return;
        }
        interstitial.show();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean isReady() {
        return interstitial != null && interstitial.isLoaded();
    }

    @Override
    public synchronized void destroy() {
        // After base cleanup both references are dropped, so isReady returns false and a later
        // showAd reports a failure.
        super.destroy();
        interstitial = null;
        callback = null;
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }
}
