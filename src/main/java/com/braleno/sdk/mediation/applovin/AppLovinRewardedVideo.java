/*
 * Loads and shows an AppLovin rewarded video. loadAd creates an incentivized interstitial and
 * preloads it, and readiness is whatever the SDK reports through isAdReadyToDisplay. show passes
 * the video, display and click listeners. The reward comes only from the playback-ended callback
 * when the video was fully watched.
 */
package com.braleno.sdk.mediation.applovin;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.braleno.sdk.adloading.ActivityAdapterBase;
import com.braleno.sdk.errors.AdError2;
import com.braleno.sdk.models.AdResponse;

public class AppLovinRewardedVideo extends ActivityAdapterBase {
    /**
     * These callbacks only notify; the ad itself stays inside rewardedAd, not in a field here.
     */
    private AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            notifyLoaded();
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            notifyFailed(new AdError2("Error code: " + errorCode));
        }
    };

    private AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            notifyShown();
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            notifyClosed();
        }
    };

    private AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            notifyClicked();
        }
    };

    private AppLovinAdVideoPlaybackListener videoListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        }

        // percentViewed is not read; playback ending at 90 percent with fullyWatched false gives
        // no reward, while fullyWatched true calls notifyRewarded.
        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
            if (fullyWatched) {
                notifyRewarded();
            }
        }
    };
    private AppLovinIncentivizedInterstitial rewardedAd;

    public AppLovinRewardedVideo(AdResponse.MediationNetwork network) {
        super(network);
    }

    @Override
    public boolean isReady() {
        // The null check covers calls before the first loadAd and after destroy.
        return rewardedAd != null && rewardedAd.isAdReadyToDisplay();
    }

    @Override
    protected void loadAd(Activity activity) {
        // If the SDK already holds a ready ad, the earlier load is reported again with no new
        // request.
        if (isReady()) {
            notifyLoaded();
            return;
        }
        // Otherwise a new instance replaces any previous one before preloading.
        rewardedAd = AppLovinIncentivizedInterstitial.create(activity);

        rewardedAd.preload(loadListener);
    }

    @Override
    public void show(Activity activity) {
        if (!isReady()) {
            notifyFailed(new AdError2("Not ready to display"));
            return;
        }

        // The second argument is null, so the reward reaches this adapter only through
        // videoListener.
        rewardedAd.show(activity, null, videoListener, displayListener, clickListener);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Only destroy is synchronized in this class, so the lock guards only against destroy running
     * at the same time on two threads.
     */
    @Override
    synchronized public void destroy() {
        super.destroy();
        loadListener = null;
        displayListener = null;
        clickListener = null;
        videoListener = null;

        // dismiss is called before the reference is dropped; the null check lets destroy run
        // before any load or more than once.
        if (rewardedAd != null) {
            rewardedAd.dismiss();
            rewardedAd = null;
        }
    }

    @Override
    public boolean isReusable() {
        return true;
    }

}
