/*
 * Wraps an AppLovin banner view as a mediation banner. createView builds the view and attaches the
 * four listeners held in fields, then loadView casts the view back and asks for the next ad. SDK
 * callbacks become the base class notifications for loaded, failed, shown, clicked and closed.
 * Pause and resume go to whatever view getView returns.
 */
package com.braleno.sdk.mediation.applovin;

import android.app.Activity;
import android.view.View;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.braleno.sdk.AMBannerSize;
import com.braleno.sdk.adloading.BannerAd;
import com.braleno.sdk.errors.AdError2;
import com.braleno.sdk.errors.NoViewError;
import com.braleno.sdk.models.AdResponse;

public class AppLovinBanner extends BannerAd {
    /**
     * Load results map one to one onto notifyLoaded and notifyFailed; the failure keeps only the
     * numeric code, so a code of 5 gives the message "Error code: 5".
     */
    private AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            notifyLoaded();
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            notifyFailed(new AdError2("Error code: " + errorCode));
        }
    };

    /**
     * Only adDisplayed is reported; hiding the banner sends no notification.
     */
    private AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            notifyShown();
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
        }
    };

    private AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            notifyClicked();
        }
    };

    /**
     * Only the fullscreen close is forwarded, as notifyClosed; display failures, leaving the
     * application and opening fullscreen send nothing.
     */
    private AppLovinAdViewEventListener viewEventListener = new AppLovinAdViewEventListener() {
        @Override
        public void adClosedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
            notifyClosed();
        }

        @Override
        public void adFailedToDisplay(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView, AppLovinAdViewDisplayErrorCode appLovinAdViewDisplayErrorCode) {
        }

        @Override
        public void adLeftApplication(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {

        }

        @Override
        public void adOpenedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {

        }
    };

    @Override
    protected View createView(Activity activity) {
        return createAdView(activity);
    }

    @Override
    protected void loadView(Activity activity, View view, AMBannerSize size) {
        // The cast expects the view built by createView; any other View type throws
        // ClassCastException here.
        loadBannerAd(activity, (AppLovinAdView) view, size);
    }

    public AppLovinBanner(AdResponse.MediationNetwork network) {
        super(network);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Three listener fields are cleared after the base class cleanup; viewEventListener is
        // left as it is.
        loadListener = null;
        clickListener = null;
        displayListener = null;
    }

    @Override
    public void onPause() {
        // A null view is skipped, so pausing or resuming before a view exists does nothing.
        AppLovinAdView adView = (AppLovinAdView) getView();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        AppLovinAdView adView = (AppLovinAdView) getView();
        if (adView != null) {
            adView.resume();
        }
    }

    protected AppLovinAdView createAdView(Activity activity) {
        // The size is always AppLovin's BANNER, whatever AMBannerSize is later passed to loadView.
        AppLovinAdView adView = new AppLovinAdView(AppLovinAdSize.BANNER, activity);
        // Listeners are attached here, before loadBannerAd calls loadNextAd, so the first load
        // result already reaches them.
        adView.setAdLoadListener(loadListener);
        adView.setAdDisplayListener(displayListener);
        adView.setAdClickListener(clickListener);
        adView.setAdViewEventListener(viewEventListener);
        return adView;
    }

    protected void loadBannerAd(Activity activity, AppLovinAdView view, AMBannerSize size) {
        // A null view reports NoViewError through the normal failure path instead of throwing.
        if (view == null) {
            notifyFailed(new NoViewError());
        } else {
            view.loadNextAd();
        }
    }

    @Override
    public boolean isReusable() {
        return true;
    }
}
