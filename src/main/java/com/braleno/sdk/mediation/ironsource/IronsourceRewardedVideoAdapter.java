/*
 * Adapts IronSource rewarded video to ActivityAdapterBase. loadAd only registers the listener, and
 * reports loaded if isReady already holds. No request is started here, so otherwise the outcome
 * arrives through onRewardedVideoAvailabilityChanged. showAd re-checks isReady and passes the
 * placement id to IronSource.a. Open, close, reward, click and show-failure events come back
 * through the same listener as notify calls.
 */
package com.braleno.sdk.mediation.ironsource;

import android.app.Activity;

import com.braleno.sdk.adloading.ActivityAdapterBase;
import com.braleno.sdk.errors.AdError2;
import com.braleno.sdk.errors.AdLoadException;
import com.braleno.sdk.models.AdResponse;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.e.k;
import com.ironsource.mediationsdk.f.q;

public class IronsourceRewardedVideoAdapter extends ActivityAdapterBase {

    /**
     * Package-private, unlike the listeners in the other adapters; destroy sets it to null.
     */
    q listener = new q() {
        @Override
        public void onRewardedVideoAdOpened() {
            notifyShown();
        }

        @Override
        public void onRewardedVideoAdClosed() {
            notifyClosed();
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            // Checked in this order. If IronSource.b is true for the placement, the result is a
            // "Capping" failure even when available is true. Otherwise available true reports
            // loaded, and false reports AdLoadException.
            if (IronSource.b(getNetwork().placementId)) {
                notifyFailed(new AdError2("Capping"));
            } else
            if (available) notifyLoaded();
                else notifyFailed(new AdLoadException());
        }

        @Override
        public void onRewardedVideoAdStarted() {
            // IronSource does nothing
        }

        @Override
        public void onRewardedVideoAdEnded() {
            // IronSource does nothing
        }

        @Override
        public void onRewardedVideoAdRewarded(k placement) {
            notifyRewarded();
        }

        @Override
        public void onRewardedVideoAdShowFailed(com.ironsource.mediationsdk.d.b_2 error) {
            notifyFailed(new AdError2("Ironsource error: " + error.b()));
        }

        @Override
        public void onRewardedVideoAdClicked(k placement) {
            notifyClicked();
        }
    };

    public IronsourceRewardedVideoAdapter(AdResponse.MediationNetwork network) {
        super(network);
    }

    @Override
    public void onPause() {
        // IronSource does nothing
    }

    @Override
    public void onResume() {
        // IronSource does nothing
    }

    @Override
    public boolean isReady() {
        // The same pair of checks as the availability callback: IronSource.a() must be true, and
        // IronSource.b must be false for the placement.
        return IronSource.a() && !IronSource.b(getNetwork().placementId);
    }

    @Override
    protected void loadAd(Activity activity) {
        // The listener is set before the readiness check, so a later availability change still
        // reaches this adapter when nothing is ready yet.
        IronSource.a(listener);
        if (isReady()) notifyLoaded();
    }

    @Override
    public void showAd(Activity activity) {
        // A show attempt while not ready fails with AdLoadException instead of reaching
        // IronSource.
        if (!isReady()) {
            notifyFailed(new AdLoadException());
            return;
        }
        IronSource.a(getNetwork().placementId);
    }

    @Override
    public synchronized void destroy() {
        super.destroy();
        listener = null;
    }

    @Override
    public boolean isPreloadable() {
        return false;
    }
}
