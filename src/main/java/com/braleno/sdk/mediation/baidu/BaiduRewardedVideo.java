/*
 * Loads and plays a Baidu rewarded video. The video ad is fetched once from DuVideoAdsManager for
 * the numeric placement ID and reused, and readiness is the SDK's isAdPlayable. Listener callbacks
 * give loaded when playable, shown at start and failed on error. Click and reward come when
 * playback ends.
 */
package com.braleno.sdk.mediation.baidu;

import android.app.Activity;

import com.braleno.sdk.adloading.ActivityAdapterBase;
import com.braleno.sdk.errors.AdError2;
import com.braleno.sdk.models.AdResponse;
import com.duapps.ad.AdError;
import com.duapps.ad.video.AdResult;
import com.duapps.ad.video.DuVideoAd;
import com.duapps.ad.video.DuVideoAdListener;
import com.duapps.ad.video.DuVideoAdsManager;

public class BaiduRewardedVideo extends ActivityAdapterBase {
    private DuVideoAd videoAd;
    private DuVideoAdListener listener = new DuVideoAdListener() {
        @Override
        public void onAdEnd(AdResult adResult) {
            // Any click is reported before the reward. A null result skips both the click and the reward.
            if (adResult != null && adResult.isCallToActionClicked()) {
                notifyClicked();
            }
            if (adResult != null && adResult.isSuccessfulView()) {
                notifyRewarded();
            }
        }

        @Override
        public void onAdStart() {
            notifyShown();
        }

        @Override
        public void onAdError(AdError adError) {
            // Only the SDK's message text is kept in the AdError2.
            notifyFailed(new AdError2(adError.getErrorMessage()));
        }

        @Override
        public void onAdPlayable() {
            // onAdPlayable is the load signal; no loaded flag is kept, because isReady asks the
            // SDK each time.
            notifyLoaded();
        }

    };

    public BaiduRewardedVideo(AdResponse.MediationNetwork network) {
        super(network);
    }

    @Override
    public boolean isReady() {
        return videoAd != null && videoAd.isAdPlayable();
    }

    @Override
    protected void loadAd(Activity activity) {
        // Created and given the listener only once, so later loads reuse it; a non-numeric
        // placement ID throws NumberFormatException.
        if (videoAd == null) {
            videoAd = DuVideoAdsManager.getVideoAd(activity, Integer.valueOf(getNetwork().placementId));
            videoAd.setListener(listener);
        }

        // A video still playable from an earlier load is reported again without reloading.
        if (isReady()) {
            notifyLoaded();
            return;
        }

        videoAd.load();
    }

    @Override
    public void show(Activity activity) {
        if (!isReady()) {
            notifyFailed(new AdError2("Ad not ready yet"));
            return;
        }
        // Playing changes no local state; whether the ad counts as ready afterwards depends only
        // on isAdPlayable.
        videoAd.playAd(activity);
    }

    @Override
    synchronized public void destroy() {
        super.destroy();
        if (videoAd != null) {
            // clearListener is called before the reference is dropped; the null check lets destroy
            // run before any load or more than once.
            videoAd.clearListener();
            videoAd = null;
        }
        listener = null;
    }

    @Override
    public boolean isReusable() {
        // This is the only isReusable in these adapters that returns false.
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
