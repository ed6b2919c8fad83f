/*
 * Wraps the Mintegral reward video handler for the activity-based ad flow. loadAd creates one
 * handler per adapter and starts a load, the listener maps SDK callbacks to notify calls, and
 * showAd plays the video only after a successful load. The ready flag is set only by a successful
 * video load. A failed load, a show, a failed show or destroy clears it, so each loaded video can
 * be shown once.
 */
package com.braleno.sdk.mediation.mobvista;

import android.app.Activity;

import com.braleno.sdk.adloading.ActivityAdapterBase;
import com.braleno.sdk.errors.AdError2;
import com.braleno.sdk.models.AdResponse;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;

public class MobVistaRewardVideoAdapter extends ActivityAdapterBase {

    /**
     * Created on the first loadAd and reused by later loads until destroy clears it.
     */
    private MTGRewardVideoHandler handler;
    private boolean ready = false;

    public MobVistaRewardVideoAdapter(AdResponse.MediationNetwork network) {
        super(network);
    }

    @Override
    public boolean isReady() {
        // True only when a handler exists and its last video load succeeded with no show, failed
        // show or destroy since.
        return handler != null && ready;
    }

    @Override
    public boolean isVideoAd() {
        return true;
    }

    @Override
    public void destroy() {
        super.destroy();

        // Clearing the handler makes the next loadAd build a fresh one and attach the listener
        // again.
        handler = null;
        ready = false;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    protected void loadAd(Activity activity) {
        if (handler == null) {
            handler = new MTGRewardVideoHandler(activity, getNetwork().placementId);
            handler.setRewardVideoListener(listener);
        }
        handler.load();
    }

    @Override
    public void showAd(Activity activity) {
        if (!isReady()) {
            // A show request before a successful load is reported as a failure and is not passed
            // to the SDK.
            notifyFailed(new AdError2("Not ready yet"));
            return;
        }
        // The show call takes a string argument, which is passed empty here.
        handler.show("");
    }

    private RewardVideoListener listener = new RewardVideoListener() {
        @Override
        public void onLoadSuccess(String placement) {
            // loading is reported from onVideoLoadSuccess
        }

        @Override
        public void onVideoLoadSuccess(String s) {
            // Loaded is reported here, once the video is ready, and not from onLoadSuccess.
            ready = true;
            notifyLoaded();
        }

        @Override
        public void onVideoLoadFail(String s) {
            ready = false;
            notifyFailed(new AdError2(s));
        }

        @Override
        public void onAdShow() {
            ready = false;
            notifyShown();
        }

        @Override
        public void onAdClose(boolean b, String s, float v) {
            // Only the boolean is used: it decides whether a reward is reported, and closed
            // follows in both cases.
            if (b) notifyRewarded();
            notifyClosed();
        }

        @Override
        public void onShowFail(String s) {
            ready = false;
            notifyFailed(new AdError2(s));
        }

        @Override
        public void onVideoAdClicked(String s) {
            notifyClicked();
        }
    };
}
