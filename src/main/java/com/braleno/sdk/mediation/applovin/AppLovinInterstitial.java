/*
 * Loads and shows an AppLovin interstitial. Readiness needs both the ad kept by the load listener
 * and the dialog built in loadAd. Showing, or the displayed callback, clears the ad, so each
 * loaded ad is shown at most once. Calls go loadAd, then notifyLoaded, then show; show before that
 * reports failure.
 */
package com.braleno.sdk.mediation.applovin;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.braleno.sdk.adloading.ActivityAdapterBase;
import com.braleno.sdk.errors.AdError2;
import com.braleno.sdk.models.AdResponse;

public class AppLovinInterstitial extends ActivityAdapterBase {
    private AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            // Keeping the ad is what makes isReady true, since the dialog already exists by now.
            ad = appLovinAd;
            notifyLoaded();
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            ad = null;
            notifyFailed(new AdError2("Error code: " + errorCode));
        }
    };

    private AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            // Clearing here as well as in show means a second show fails with "Not ready to
            // display" until another load completes.
            ad = null;
            notifyShown();
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            notifyClosed();
        }
    };

    private AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            notifyClicked();
        }
    };

    private AppLovinAd ad;
    private AppLovinInterstitialAdDialog dialog;

    public AppLovinInterstitial(AdResponse.MediationNetwork network) {
        super(network);
    }

    @Override
    public boolean isReady() {
        // Example: after a successful load both fields are set and this is true; after show the ad
        // is null and this is false, though the dialog remains.
        return ad != null && dialog != null;
    }

    @Override
    protected void loadAd(Activity activity) {

        // An ad still held is reported again instead of requesting another.
        if (isReady()) {
            notifyLoaded();
            return;
        }
        // Each real load builds a fresh dialog and attaches the listeners before loadNextAd, so
        // display and click callbacks reach this adapter.
        ad = null;
        dialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);

        dialog.setAdDisplayListener(displayListener);
        dialog.setAdClickListener(clickListener);
        // The ad is requested through the SDK's ad service, not the dialog; the dialog only
        // renders the ad later passed to showAndRender.
        AppLovinSdk.getInstance(activity).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, loadListener);
    }

    @Override
    public void show(Activity activity) {
        if (!isReady()) {
            notifyFailed(new AdError2("Not ready to display"));
            return;
        }

        dialog.showAndRender(ad);
        // The ad is cleared right after it is handed to the dialog, so it cannot be shown twice.
        ad = null;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void destroy() {
        super.destroy();
        ad = null;
        dialog = null;
        loadListener = null;
        clickListener = null;
        displayListener = null;
    }

    @Override
    public boolean isReusable() {
        return true;
    }
}
