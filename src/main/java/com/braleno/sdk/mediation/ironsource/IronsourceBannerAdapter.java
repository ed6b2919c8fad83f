/*
 * Wraps an IronSource banner view of type l as a BannerAd. createBanner sizes it from
 * BannerController's pixel width and height for getSize() and attaches the listener. loadBanner
 * passes the view and the placement id to IronSource. destroy hands the view back to IronSource
 * before the base class tears down. The listener forwards load, failure, click and
 * screen-presented events as notify calls.
 */
package com.braleno.sdk.mediation.ironsource;

import android.app.Activity;
import android.view.View;

import com.braleno.sdk.AMBannerSize;
import com.braleno.sdk.adloading.BannerAd;
import com.braleno.sdk.ads.BannerController;
import com.braleno.sdk.errors.AdError2;
import com.braleno.sdk.errors.NoViewError;
import com.braleno.sdk.models.AdResponse;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.f.a_2;
import com.ironsource.mediationsdk.h_2;
import com.ironsource.mediationsdk.l;

public class IronsourceBannerAdapter extends BannerAd {

    private a_2 listener = new a_2() {
        public void onBannerAdLoaded() {
            notifyLoaded();
        }

        @Override
        public void onBannerAdLoadFailed(com.ironsource.mediationsdk.d.b_2 error) {
            notifyFailed(new AdError2("Ironsource error: " + error.b()));
        }

        public void onBannerAdClicked() {
            notifyClicked();
        }

        public void onBannerAdScreenPresented() {
            // Shown is reported only here; a successful load alone reports just loaded.
            notifyShown();
        }

        public void onBannerAdScreenDismissed() {
            // IronSource does nothing
        }

        public void onBannerAdLeftApplication() {
            // IronSource does nothing
        }
    };

    @Override
    protected View createView(Activity activity) {
        return createBanner(activity);
    }

    @Override
    protected void loadView(Activity activity, View view, AMBannerSize size) {
        // The cast assumes the view came from createBanner.
        loadBanner(activity, (l) view, size);
    }

    public IronsourceBannerAdapter(AdResponse.MediationNetwork network) {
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

    protected void loadBanner(Activity activity, final l ironSourceBanner, AMBannerSize size) {
        // A null view is reported as NoViewError, and nothing is sent to IronSource.
        if (ironSourceBanner == null) {
            notifyFailed(new NoViewError());
            return;
        }
        IronSource.a(ironSourceBanner, getNetwork().placementId);
    }

    protected l createBanner(Activity activity) {
        // Width and height are both derived from getSize() for this activity, so the IronSource
        // size follows the size the base class holds.
        h_2 bannerSize = new h_2(
                BannerController.getWidthPixels(activity, getSize()),
                BannerController.getHeightPixels(activity, getSize()));
        final l ironSourceBanner = IronSource.a(activity, bannerSize);
        ironSourceBanner.a(listener);
        return ironSourceBanner;
    }

    @Override
    public synchronized void destroy() {
        // The view is read and passed to IronSource before super.destroy runs, and the listener is
        // dropped afterwards. The method is synchronized, so two destroy calls cannot interleave.
        l v = (l) getView();
        if (v != null) {
            IronSource.a(v);
        }
        super.destroy();
        listener = null;
    }

    @Override
    public boolean isPreloadable() {
        return false;
    }

}
