/*
 * Adapts Vungle placements to the mediation layer and routes SDK callbacks back to instances
 * through a static map, because the callbacks carry only a placement id. loadAd registers the
 * instance, then either reports an ad that can already play or asks Vungle.loadAd to fetch one
 * with loadCallback. show plays the ad with playCallback, whose end callback reports reward, click
 * and close. Load and play errors notify failure and pass the throwable to handleError, which for
 * one Vungle exception code asks VungleAdapter to initialize the SDK again with the activity saved
 * at load time.
 */
package com.braleno.sdk.mediation.vungle;

import android.app.Activity;
import android.util.Log;

import com.braleno.sdk.adloading.ActivityAdapterBase;
import com.braleno.sdk.errors.AdError2;
import com.braleno.sdk.models.AdNetwork;
import com.braleno.sdk.models.AdResponse;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class VungleAd extends ActivityAdapterBase {

    /**
     * Shared by all instances; the latest loadAd for a placement id owns that id's callbacks.
     */
    private static Map<String, VungleAd> adsByPlacement = new HashMap<>();
    /**
     * Weak so the adapter does not retain the activity; only handleError reads it, to
     * re-initialize.
     */
    private WeakReference<Activity> activityRef;

    public VungleAd(AdResponse.MediationNetwork network) {
        super(network);
    }

    /**
     * Although this is an instance field, it looks ads up through the static map, so the ad
     * notified is whichever one is registered for the placement, not necessarily this one.
     */
    private final LoadAdCallback loadCallback = new LoadAdCallback() {

        @Override
        public void onAdLoad(String placementId) {
            VungleAd ad = findByPlacement(placementId);
            if (ad != null) {
                ad.notifyLoaded();
            }
        }

        @Override
        public void onError(String placementId, Throwable throwable) {
            VungleAd ad = findByPlacement(placementId);
            if (ad != null) {
                ad.notifyFailed(new AdError2(throwable));
            }
            // Runs even when no ad is registered for the placement, so a load error can still
            // trigger re-initialization.
            handleError(throwable);
        }
    };

    private final PlayAdCallback playCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String placementId) {
            VungleAd ad = findByPlacement(placementId);
            if (ad == null) {
                return;
            }
            ad.notifyShown();
        }

        @Override
        public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {

            VungleAd ad = findByPlacement(placementId);
            if (ad == null) {
                return;
            }

            // A completed ad reports in a fixed order: reward first, then click, then close.
            if (completed) {
                ad.notifyRewarded();
            }
            if (isCTAClicked) {
                ad.notifyClicked();
            }
            ad.notifyClosed();
        }

        @Override
        public void onError(String placementId, Throwable throwable) {
            VungleAd ad = findByPlacement(placementId);
            if (ad == null) {
                return;
            }
            ad.notifyFailed(new AdError2(throwable));
            // Unlike the load callback, this is skipped when no ad is registered, because of the
            // early return above.
            handleError(throwable);
        }
    };

    /**
     * A null throwable, a throwable that is not a VungleException, or a missing or mistyped
     * adapter throws an exception that is caught and logged here, so none of them escapes the
     * error callbacks.
     */
    private void handleError(Throwable throwable) {
        try {
            if (((VungleException) throwable).getExceptionCode() == 9) {
                Activity activity = activityRef == null ? null : activityRef.get();
                if (activity != null) {
                    VungleAdapter adapter = (VungleAdapter) AdNetwork.VUNGLE.adapter;
                    // Consent comes from the SDK's current status and is true only when it is
                    // OPTED_IN.
                    adapter.retryInit(activity, Vungle.getConsentStatus() == Vungle.Consent.OPTED_IN);
                }
            }
        } catch (ClassCastException | NullPointerException e) {
            // String.valueOf keeps a null exception message from being passed to Log.d.
            Log.d(VungleAd.class.getSimpleName(), String.valueOf(e.getMessage()));
        }
    }

    private static VungleAd findByPlacement(String placement) {
        if (adsByPlacement == null) {
            return null;
        }
        return adsByPlacement.get(placement);
    }

    @Override
    protected void loadAd(Activity activity) {
        // Stored on every load so that a later error callback re-initializes with the current
        // activity.
        activityRef = new WeakReference<>(activity);
        // Without initialization the load fails at once and the ad is not registered, so no
        // callbacks reach it.
        if (!Vungle.isInitialized()) {
            notifyFailed(new AdError2("Not initialized"));
        } else {
            adsByPlacement.put(getNetwork().placementId, this);
            // A placement that can already play is reported loaded without another fetch;
            // otherwise loadCallback finishes the load.
            if (isReady()) {
                notifyLoaded();
            } else {
                Vungle.loadAd(getNetwork().placementId, loadCallback);
            }
        }
    }

    @Override
    public void show(Activity activity) {
        // Fails instead of calling playAd when the SDK cannot play the placement.
        if (!isReady()) {
            notifyFailed(new AdError2("Ad not available"));
            return;
        }
        Vungle.playAd(getNetwork().placementId, new AdConfig(), playCallback);
    }

    @Override
    public boolean isReady() {
        // canPlayAd is consulted only after initialization; before it, the answer is always false.
        if (!Vungle.isInitialized()) {
            return false;
        }
        return Vungle.canPlayAd(getNetwork().placementId);
    }

    /**
     * Synchronized on this instance only. If another ad has since registered the same placement,
     * this one is no longer a map value and the newer registration is kept.
     */
    @Override
    public synchronized void destroy() {
        super.destroy();
        if (adsByPlacement.containsValue(this)) {
            adsByPlacement.remove(getNetwork().placementId);
        }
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
