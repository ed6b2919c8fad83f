/*
 * Serves StartApp interstitials and rewarded videos through one class. The ad mode is fixed in the
 * constructor from the network's ad type. loadAd creates the StartAppAd once and requests an ad in
 * that mode, and three listeners map load, display and video-completion events to notifications.
 * Readiness comes from the SDK's isReady, and pause and resume reach the ad once it exists.
 */
package com.braleno.sdk.mediation.startapp;

import android.app.Activity;

import com.braleno.sdk.adloading.ActivityAdapterBase;
import com.braleno.sdk.errors.AdSizeError;
import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.models.AdType;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppFullscreen extends ActivityAdapterBase {
    protected StartAppAd ad;
    /**
     * Final and chosen once: REWARDED_VIDEO when the network's ad type is rewarded video,
     * AUTOMATIC for every other type.
     */
    protected final StartAppAd.AdMode adMode;

    protected VideoListener videoListener = new VideoListener() {
        @Override
        public void onVideoCompleted() {
            notifyRewarded();
        }
    };

    protected AdEventListener loadListener = new AdEventListener() {
        @Override
        public void onReceiveAd(Ad ad) {
            notifyLoaded();
        }

        @Override
        public void onFailedToReceiveAd(Ad ad) {
            // A null ad yields an empty message; otherwise the SDK's error text is carried into
            // the failure.
            notifyFailed(new AdSizeError(ad == null ? "" : ad.getErrorMessage()));
        }
    };

    protected AdDisplayListener displayListener = new AdDisplayListener() {
        @Override
        public void adHidden(Ad ad) {
            notifyClosed();
        }

        @Override
        public void adDisplayed(Ad ad) {
            notifyShown();
        }

        @Override
        public void adClicked(Ad ad) {
            notifyClicked();
        }

        @Override
        public void adNotDisplayed(Ad ad) {
            // A display failure uses the same message rule as a load failure: empty for a null ad,
            // else the SDK's error text.
            notifyFailed(new AdSizeError(ad == null ? "" : ad.getErrorMessage()));
        }
    };

    public StartAppFullscreen(AdResponse.MediationNetwork network) {
        super(network);
        if (network.adType == AdType.REWARDED_VIDEO) {
            adMode = StartAppAd.AdMode.REWARDED_VIDEO;
        } else {
            adMode = StartAppAd.AdMode.AUTOMATIC;
        }
    }

    @Override
    protected void loadAd(Activity activity) {

        if (ad == null) {
            ad = new StartAppAd(activity);
        }
        // Only rewarded mode attaches the video listener, and adMode never changes, so an
        // AUTOMATIC-mode instance never reports a reward.
        if (adMode == StartAppAd.AdMode.REWARDED_VIDEO) {
            ad.setVideoListener(videoListener);
        }
        // Each call reuses the same StartAppAd and sends a new request in the fixed mode with the
        // shared load listener.
        ad.loadAd(adMode, loadListener);
    }

    @Override
    public void showAd(Activity activity) {
        // Showing before the SDK reports ready fails with a message instead of calling showAd;
        // this also covers a null ad.
        if (!isReady()) {
            notifyFailed(new com.braleno.sdk.errors.AdError2("Not ready yet"));
            return;
        }
        ad.showAd(displayListener);
    }

    @Override
    public void onResume() {
        if (ad != null) {
            ad.onResume();
        }
    }

    @Override
    public void onPause() {
        if (ad != null) {
            ad.onPause();
        }
    }

    @Override
    public void destroy() {
        // Base cleanup runs first; then the load and display listeners are cleared, while the ad
        // and the video listener stay referenced.
        super.destroy();
        loadListener = null;
        displayListener = null;
    }

    @Override
    public boolean isReady() {
        return ad != null && ad.isReady();
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }

}
