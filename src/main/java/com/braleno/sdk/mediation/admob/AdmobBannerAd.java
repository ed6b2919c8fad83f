/*
 * Shows AdMob banners through the shared BannerAd flow. createView builds an AdView sized from the
 * requested banner size and wired to one listener, and loadView loads it with AdmobAdapter's
 * shared request. The listener turns SDK events into the base class notifications: a successful
 * load also reports the banner as shown at once, and leaving the app counts as a click. onPause
 * and onResume forward to the AdView only when one exists.
 */
package com.braleno.sdk.mediation.admob;

import android.app.Activity;
import android.view.View;

import com.braleno.sdk.AMBannerSize;
import com.braleno.sdk.adloading.BannerAd;
import com.braleno.sdk.ads.BannerController;
import com.braleno.sdk.errors.AdError2;
import com.braleno.sdk.errors.NoViewError;
import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.util.DisplayUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdmobBannerAd extends BannerAd {

    public AdmobBannerAd(AdResponse.MediationNetwork adContainer) {
        super(adContainer);
    }

    @Override
    public void onPause() {
        AdView ad = (AdView) getView();
        if (ad == null) return;
        ad.pause();
    }

    @Override
    public void onResume() {
        AdView ad = (AdView) getView();
        if (ad == null) return;
        ad.resume();
    }

    @Override
    protected View createView(Activity activity) {
        return createAdView(activity);
    }

    protected AdView createAdView(Activity activity) {
        // Width and height come from BannerController in pixels and pass through
        // DisplayUtils.scale before the AdSize is built, so the AdSize uses the scaled numbers
        // rather than the raw pixel counts.
        int w = BannerController.getWidthPixels(activity, getSize());
        int h = BannerController.getHeightPixels(activity, getSize());
        int wScaled = (int) DisplayUtils.scale(w, activity);
        int hScaled = (int) DisplayUtils.scale(h, activity);
        AdSize size = new AdSize(wScaled, hScaled);
        AdView view = new AdView(activity);
        view.setAdSize(size);
        view.setAdUnitId(getNetwork().placementId);
        view.setAdListener(adListener);
        return view;
    }

    protected void loadBannerAd(Activity activity, AdView view, AMBannerSize size) {
        // A null view ends in a NoViewError failure instead of a NullPointerException. Otherwise
        // the request is AdmobAdapter's shared one, which exists only after that adapter has been
        // initialized or had its consent updated.
        if (view == null) {
            notifyFailed(new NoViewError());
            return;
        }
        AdRequest request = AdmobAdapter.getAdRequest();
        view.loadAd(request);
    }

    @Override
    protected void loadView(Activity activity, View view, AMBannerSize size) {
        loadBannerAd(activity, (AdView) view, size);
    }

    @Override
    public synchronized void destroy() {
        super.destroy();
        adListener = null;
    }

    @Override
    public boolean requiresActivity() {
        return true;
    }

    private AdListener adListener = new AdListener() {
        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdLoaded() {
            // A banner is on screen as soon as it loads, so loaded and shown are reported
            // together, in that order.
            notifyLoaded();
            notifyShown();
        }

        @Override
        public void onAdClosed() {
            notifyClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            notifyFailed(new AdError2("AdMob Error: " + AdmobAdapter.errorCodeToString(errorCode)));
        }

        @Override
        public void onAdLeftApplication() {
            notifyClicked();
        }
    };

}
