/*
 * Adapts a Presage opt-in video to the base fullscreen lifecycle. It works like the interstitial
 * adapter, with one extra callback that reports a reward. The SDK object is built once on the
 * first load with the placement id and callback and reused for later loads. Its own isLoaded state
 * decides readiness.
 */
package com.braleno.sdk.mediation.ogury;

import android.app.Activity;

import com.braleno.sdk.adloading.ActivityAdapterBase;
import com.braleno.sdk.errors.AdError2;
import com.braleno.sdk.models.AdResponse;

import io.presage.common.AdConfig;
import io.presage.common.network.models.RewardItem;
import io.presage.interstitial.optinvideo.PresageOptinVideo;
import io.presage.interstitial.optinvideo.PresageOptinVideoCallback;

public class OguryOptinVideo extends ActivityAdapterBase {

    private PresageOptinVideo optinVideo;

    private PresageOptinVideoCallback callback = new PresageOptinVideoCallback() {

        @Override
        public void onAdNotAvailable() {
            // Both "not available" and "not loaded" are reported as failures with fixed messages;
            // only onAdLoaded reports success.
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
        public void onAdRewarded(RewardItem rewardItem) {
            // The reward item's contents are not passed on, so every rewarded callback produces
            // the same notification.
            notifyRewarded();
        }

        @Override
        public void onAdClosed() {
            notifyClosed();
        }

        @Override
        public void onAdError(int i) {
            // The numeric error code is kept only inside the message text, for example "Error code
            // 3".
            notifyFailed(new AdError2("Error code " + i));
        }
    };

    public OguryOptinVideo(AdResponse.MediationNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity) {
        if (optinVideo == null) {
            AdConfig config = new AdConfig(getNetwork().placementId);
            optinVideo = new PresageOptinVideo(activity, config);
            optinVideo.setOptinVideoCallback(callback);
        }
        // Later loads reuse the object built on the first call, along with its callback
        // registration.
        optinVideo.load();
    }

    @Override
    public void showAd(Activity activity) {
        // Showing without a loaded video fails through notifyFailed rather than calling the SDK;
        // this also covers loadAd never having run.
        if (!isReady()) {
            notifyFailed(new AdError2("Ad not available"));
            return;
        }
        optinVideo.show();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean isReady() {
        return optinVideo != null && optinVideo.isLoaded();
    }

    @Override
    public synchronized void destroy() {
        // Once both references are dropped, isReady returns false and showAd reports "Ad not
        // available".
        super.destroy();
        optinVideo = null;
        callback = null;
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }
}
