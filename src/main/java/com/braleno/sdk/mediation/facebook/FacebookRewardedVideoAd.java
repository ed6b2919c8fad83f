/*
 * Loads and shows a Facebook rewarded video through one Facebook object per ad. loadAd creates the
 * object lazily and reuses it on later loads. show is guarded by isReady, and destroy releases the
 * object and clears the listener. The listener turns completion into notifyRewarded and closing
 * into notifyClosed, alongside the load, error, click and impression notifications.
 */
package com.braleno.sdk.mediation.facebook;

import android.app.Activity;

import com.braleno.sdk.adloading.ActivityAdapterBase;
import com.braleno.sdk.errors.AdError2;
import com.braleno.sdk.models.AdResponse;
import com.facebook.ads.internal.view.d_2;
import com.facebook.ads.u;
import com.facebook.ads.w;

public class FacebookRewardedVideoAd extends ActivityAdapterBase {
    /**
     * Null until the first loadAd and again after destroy.
     */
    private u rewardedVideoAd;

    public FacebookRewardedVideoAd(AdResponse.MediationNetwork network) {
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
        // False before any load and after destroy; otherwise true only when e() is true and b() is
        // false on the Facebook object.
        return rewardedVideoAd != null && rewardedVideoAd.e() && !rewardedVideoAd.b();
    }

    @Override
    protected void loadAd(Activity activity) {
        // Created once with the placement id and listener; repeated loads reuse it and only call
        // a() again.
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new u(activity, getNetwork().placementId);
            rewardedVideoAd.a(listener);
        }
        rewardedVideoAd.a();
    }

    @Override
    public void show(Activity activity) {
        // When the ad is not ready, including after destroy, "Ad not available" is reported and
        // the Facebook object is not called.
        if (!isReady()) {
            notifyFailed(new AdError2("Ad not available"));
            return;
        }

        rewardedVideoAd.c();
    }

    @Override
    public synchronized void destroy() {
        // super.destroy runs before the Facebook object is released and nulled.
        super.destroy();
        if (rewardedVideoAd != null) {
            rewardedVideoAd.d();
            rewardedVideoAd = null;
        }

        listener = null;
    }

    @Override
    public boolean isPreloadable() {
        return true;
    }


    private w listener = new w() {
        @Override
        public void onRewardedVideoCompleted() {
            FacebookRewardedVideoAd.this.notifyRewarded();
        }

        @Override
        public void onRewardedVideoClosed() {
            FacebookRewardedVideoAd.this.notifyClosed();
        }

        @Override
        public void onError$36e75b13(d_2.a_2 ad, com.facebook.ads.b_2 error) {
            FacebookRewardedVideoAd.this.notifyFailed(new AdError2(error.b()));
        }

        @Override
        public void onAdLoaded$340ed11(d_2.a_2 ad) {
            FacebookRewardedVideoAd.this.notifyLoaded();
        }

        @Override
        public void onAdClicked$340ed11(d_2.a_2 ad) {
            FacebookRewardedVideoAd.this.notifyClicked();
        }

        @Override
        public void onLoggingImpression$340ed11(d_2.a_2 ad) {
            FacebookRewardedVideoAd.this.notifyShown();
        }
    };
}
