/*
 * Wraps a single Tapjoy placement as a full-screen rewarded ad for the mediation layer,
 * translating the SDK's placement and video callbacks into the base class's notify events. loadAd
 * registers the activity with Tapjoy, reuses or creates a placement for the configured id, and
 * then either reports already-cached content as loaded or requests new content. The placement
 * listener then reports loaded, shown, closed or failed. show plays content only once isReady sees
 * it cached, and the video listener reports a reward when a video completes. destroy pairs the
 * activity start with a stop and clears the placement and both listener fields.
 */
package com.braleno.sdk.mediation.tapjoy;

import android.app.Activity;

import com.braleno.sdk.adloading.ActivityAdapterBase;
import com.braleno.sdk.errors.AdError2;
import com.braleno.sdk.models.AdResponse;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

import java.lang.ref.WeakReference;

public class TapjoyAd extends ActivityAdapterBase {

    /**
     * Created in loadAd and recreated only when the configured placement id changes; null before
     * the first connected load and after destroy.
     */
    private TJPlacement placement;
    /**
     * Weak so that holding the adapter does not keep the activity alive; destroy reads it to pair
     * Tapjoy.onActivityStart with onActivityStop.
     */
    private WeakReference<Activity> activityRef;

    public TapjoyAd(AdResponse.MediationNetwork network) {
        super(network);
    }

    /**
     * Attached to each placement that loadAd creates; a completed video is the reward signal, and
     * a video error reports failure with a fixed message rather than the SDK's reason.
     */
    private TJPlacementVideoListener videoListener = new TJPlacementVideoListener() {

        @Override
        public void onVideoError(TJPlacement placement, String reason) {
            notifyFailed(new AdError2("Video Error"));
        }

        @Override
        public void onVideoStart(TJPlacement placement) {
        }

        @Override
        public void onVideoComplete(TJPlacement placement) {
            notifyRewarded();
        }
    };

    /**
     * Passed to Tapjoy.getPlacement. Loading is reported from onContentReady rather than
     * onRequestSuccess, so notifyLoaded fires only once content is cached, which matches what
     * isReady checks.
     */
    private TJPlacementListener placementListener = new TJPlacementListener() {
        @Override
        public void onRequestSuccess(TJPlacement placement) {
        }

        @Override
        public void onRequestFailure(TJPlacement placement, TJError tjError) {
            // Uses the SDK error's message text as the failure description.
            notifyFailed(new AdError2(tjError.message));
        }

        @Override
        public void onContentReady(TJPlacement placement) {
            notifyLoaded();
        }

        @Override
        public void onContentShow(TJPlacement placement) {
            notifyShown();
        }

        @Override
        public void onContentDismiss(TJPlacement placement) {
            notifyClosed();
        }

        @Override
        public void onPurchaseRequest(TJPlacement placement, TJActionRequest tjActionRequest, String s) {
        }

        @Override
        public void onRewardRequest(TJPlacement placement, TJActionRequest tjActionRequest, String s, int i) {
        }
    };

    @Override
    protected void loadAd(Activity activity) {
        // Called before the connection check and followed by storing the activity, so destroy has
        // a start to balance with onActivityStop even when this load fails.
        Tapjoy.onActivityStart(activity);
        activityRef = new WeakReference<>(activity);
        // Without a completed Tapjoy.connect from TapjoyAdapter.initialize there is nothing to
        // request, so the load fails at once.
        if (!Tapjoy.isConnected()) {
            notifyFailed(new AdError2("Network is not init!"));
            return;
        }

        // Reusing the placement keeps already-cached content. A new one is built when none exists
        // or the config now names another id; for example, a change from id A to id B discards the
        // A placement.
        if (placement == null || !placement.getName().equals(getNetwork().placementId)) {
            placement = Tapjoy.getPlacement(getNetwork().placementId, placementListener);
            placement.setMediationName("braleno");
            placement.setAdapterVersion("2.0.2");
            placement.setVideoListener(videoListener);
        }

        // Content cached by an earlier load is reported at once instead of being requested again;
        // otherwise the result arrives through onContentReady or onRequestFailure.
        if (isReady()) {
            notifyLoaded();
        } else {
            placement.requestContent();
        }
    }

    @Override
    public void show(Activity activity) {
        // Reports failure instead of calling showContent when no content is cached.
        if (!isReady()) {
            notifyFailed(new AdError2("Not ready to show"));
            return;
        }

        placement.showContent();
    }

    @Override
    public void destroy() {
        // onActivityStop is called only if the activity is still alive; a collected activity gets
        // no stop call.
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity != null) {
            Tapjoy.onActivityStop(activity);
            activityRef = null;
        }
        super.destroy();
        videoListener = null;
        placementListener = null;
        placement = null;
    }

    @Override
    public boolean isReady() {
        // True only when a placement exists and the SDK reports its content cached; always false
        // after destroy because the placement is null.
        return (placement != null && placement.isContentReady());
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public boolean isBanner() {
        return false;
    }
}
