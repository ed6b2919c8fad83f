/*
 * Wraps AdMob rewarded video. loadAd obtains a RewardedVideoAd for the activity, attaches the
 * listener and loads the placement with AdmobAdapter's shared request, and show plays it once
 * isReady confirms it is loaded. The listener reports shown when the video starts rather than when
 * it opens, and reports a reward through onRewarded. It treats leaving the app as a click and
 * ignores the opened and completed events.
 */
package com.braleno.sdk.mediation.admob;

import android.app.Activity;

import com.braleno.sdk.adloading.ActivityAdapterBase;
import com.braleno.sdk.errors.AdError2;
import com.braleno.sdk.models.AdResponse;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdmobRewardedAd extends ActivityAdapterBase {

    public AdmobRewardedAd(AdResponse.MediationNetwork adContainer) {
        super(adContainer);
    }

    private RewardedVideoAd rewardedVideoAd;

    @Override
    protected void loadAd(Activity activity) {
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        // The listener is attached before loadAd so that the loaded or failed callback for this
        // request reaches this instance.
        rewardedVideoAd.setRewardedVideoAdListener(adListener);
        rewardedVideoAd.loadAd(getNetwork().placementId, AdmobAdapter.getAdRequest());
    }

    @Override
    public void show(Activity activity) {
        if (!isReady()) {
            notifyFailed(new AdError2("Ad not available"));
            return;
        }
        rewardedVideoAd.show();
    }

    @Override
    public boolean isReady() {
        return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
    }

    @Override
    public synchronized void destroy() {
        super.destroy();
        rewardedVideoAd = null;
        // After destroy rewardedVideoAd is null, so isReady is false and show reports a failure
        // instead of playing.
        adListener = null;
    }

    @Override
    public boolean requiresActivity() {
        return false;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    private RewardedVideoAdListener adListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLeftApplication() {
            notifyClicked();
        }

        @Override
        public void onRewardedVideoAdOpened() {
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            notifyLoaded();
        }

        @Override
        public void onRewardedVideoAdClosed() {
            notifyClosed();
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            notifyFailed(new AdError2(AdmobAdapter.errorCodeToString(errorCode)));
        }

        @Override
        public void onRewardedVideoStarted() {
            notifyShown();
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            notifyRewarded();
        }

        @Override
        public void onRewardedVideoCompleted() {
        }
    };

}
