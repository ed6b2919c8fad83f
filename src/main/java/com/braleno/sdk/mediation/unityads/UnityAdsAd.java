/*
 * Adapts Unity Ads placements to the mediation layer through one static listener shared by every
 * instance, because the SDK reports events only by placement id. loadAd registers the instance in
 * a static map keyed by placement id. The listener looks up the ad for each callback and forwards
 * ready, start, finish and error as notify events. UnityAdsAdapter.initialize hands the listener
 * to the SDK, so a load made before initialization only registers and then waits for
 * onUnityAdsReady. destroy removes the instance's entry, so later callbacks for that placement are
 * dropped.
 */
package com.braleno.sdk.mediation.unityads;

import android.app.Activity;

import com.braleno.sdk.adloading.ActivityAdapterBase;
import com.braleno.sdk.errors.AdError2;
import com.braleno.sdk.models.AdResponse;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;

public class UnityAdsAd extends ActivityAdapterBase {

    /**
     * Holds one ad per placement id; registering a second ad for the same id replaces the first,
     * so only the most recent loadAd gets that placement's callbacks.
     */
    private static Map<String, UnityAdsAd> adsByPlacement = new HashMap<>();

    /**
     * Public so that UnityAdsAdapter can pass it to UnityAds.initialize; callbacks for placements
     * with no registered ad are ignored.
     */
    public static IUnityAdsListener listener = new IUnityAdsListener() {
        @Override
        public final void onUnityAdsReady(String placementId) {
            UnityAdsAd ad = findByPlacement(placementId);

            if (ad != null) {
                ad.notifyLoaded();
            }
        }

        @Override
        public final void onUnityAdsStart(String placementId) {
            UnityAdsAd ad = findByPlacement(placementId);

            if (ad != null) {
                ad.notifyShown();
            }
        }

        @Override
        public final void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            UnityAdsAd ad = findByPlacement(placementId);

            if (ad != null) {
                // A reward is reported only for a fully watched ad; any finish still closes the
                // ad.
                if (finishState == UnityAds.FinishState.COMPLETED) {
                    ad.notifyRewarded();
                }
                ad.notifyClosed();
            }
        }

        @Override
        public final void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
            UnityAdsAd ad = findByPlacement(message);

            if (ad != null) {
                ad.notifyFailed(new AdError2(message));
            }
        }
    };

    private static UnityAdsAd findByPlacement(String placementId) {
        return adsByPlacement.get(placementId);
    }

    public UnityAdsAd(AdResponse.MediationNetwork network) {
        super(network);
    }

    @Override
    public void destroy() {
        super.destroy();
        // If ad A loaded placement P and ad B then loaded P, A is no longer in the map, so
        // destroying A leaves B's registration in place.
        if (adsByPlacement.containsValue(this)) {
            adsByPlacement.remove(getNetwork().placementId);
        }
    }

    @Override
    public boolean isReady() {
        // Delegates to the SDK's own per-placement readiness.
        return UnityAds.isReady(getNetwork().placementId);
    }

    /**
     * Unlike isReady, this is true for every state except DISABLED and NOT_AVAILABLE, so a
     * placement that is still loading counts; loadAd uses it to decide whether the placement is
     * usable at all.
     */
    public static boolean isPlacementReady(String placement) {
        UnityAds.PlacementState status = UnityAds.getPlacementState(placement);
        return !(status == UnityAds.PlacementState.DISABLED || status == UnityAds.PlacementState.NOT_AVAILABLE);
    }

    @Override
    protected void loadAd(Activity activity) {
        // Before initialization the placement state is not checked, so the ad registers and waits.
        // After it, only a usable placement registers; an initialized SDK with a DISABLED
        // placement takes the failure branch.
        if (!UnityAds.isInitialized() || isPlacementReady(getNetwork().placementId)) {
            adsByPlacement.put(getNetwork().placementId, this);
            // An already-ready placement is reported loaded at once; otherwise the listener's
            // onUnityAdsReady reports it.
            if (UnityAds.isInitialized() && isReady()) {
                notifyLoaded();
            }
        } else {
            notifyFailed(new AdError2("Placement '" + getNetwork().placementId + "' not found or disabled"));
        }
    }

    @Override
    public void show(Activity activity) {
        // Fails instead of calling UnityAds.show for a placement that the SDK has not marked
        // ready.
        if (!isReady()) {
            notifyFailed(new AdError2("Not ready yet"));
            return;
        }

        UnityAds.show(activity, getNetwork().placementId);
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
