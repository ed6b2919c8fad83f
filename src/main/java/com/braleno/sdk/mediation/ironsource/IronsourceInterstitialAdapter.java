/*
 * Adapts IronSource interstitials to ActivityAdapterBase using static IronSource calls keyed by
 * the placement id. loadAd reports loaded at once when isReady holds; otherwise it registers the
 * listener and starts a request, and the listener later reports loaded or failed. showAd re-checks
 * isReady before passing the placement id on.
 */
package com.braleno.sdk.mediation.ironsource;

import android.app.Activity;

import com.braleno.sdk.adloading.ActivityAdapterBase;
import com.braleno.sdk.errors.AdError2;
import com.braleno.sdk.errors.AdLoadException;
import com.braleno.sdk.models.AdResponse;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.f.h;

public class IronsourceInterstitialAdapter extends ActivityAdapterBase {

    private h listener = new h() {
        @Override
        public void onInterstitialAdReady() {
            // Even a ready ad is reported as failed with "Capping" when IronSource.d is true for
            // this placement, the same check that isReady negates.
            if (IronSource.d(getNetwork().placementId)) {
                notifyFailed(new AdError2("Capping"));
            } else {
                notifyLoaded();
            }
        }

        @Override
        public void onInterstitialAdLoadFailed(com.ironsource.mediationsdk.d.b_2 error) {
            notifyFailed(new AdError2("Ironsource error: " + error.b()));
        }

        @Override
        public void onInterstitialAdOpened() {
            // IronSource does nothing
        }

        @Override
        public void onInterstitialAdClosed() {
            notifyClosed();
        }

        @Override
        public void onInterstitialAdShowSucceeded() {
            notifyShown();
        }

        @Override
        public void onInterstitialAdShowFailed(com.ironsource.mediationsdk.d.b_2 error) {
            notifyFailed(new AdError2("Ironsource error: " + error.b()));
        }

        @Override
        public void onInterstitialAdClicked() {
            notifyClicked();
        }
    };

    public IronsourceInterstitialAdapter(AdResponse.MediationNetwork network) {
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
        // Both conditions must hold: IronSource.c() is true, and IronSource.d is false for this
        // placement.
        return IronSource.c() && !IronSource.d(getNetwork().placementId);
    }

    @Override
    protected void loadAd(Activity activity) {
        // When isReady already holds, loaded is reported without starting a new request.
        if (isReady()) {
            notifyLoaded();
        } else {
            // The listener is registered before IronSource.b() is called, so the outcome of that
            // call reaches this adapter.
            IronSource.a(listener);
            IronSource.b();
        }
    }

    @Override
    public void showAd(Activity activity) {
        if (!isReady()) {
            // A show attempt while not ready fails with AdLoadException, and nothing is passed to
            // IronSource.
            notifyFailed(new AdLoadException());
            return;
        }
        IronSource.c(getNetwork().placementId);
    }

    @Override
    public synchronized void destroy() {
        // The listener is dropped after the base teardown; like the banner adapter, this method is
        // synchronized.
        super.destroy();
        listener = null;
    }

    @Override
    public boolean isPreloadable() {
        return false;
    }

}
