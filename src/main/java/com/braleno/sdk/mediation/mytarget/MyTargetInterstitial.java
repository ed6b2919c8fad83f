/*
 * Drives a myTarget InterstitialAd through the base load and show lifecycle. loadAd creates the ad
 * once and reuses it for later loads, and the listener maps SDK events to notifications. A loaded
 * flag is set on onLoad and cleared both when a new load starts and when the ad is displayed, so
 * each successful load allows one show. Video completion is reported as a reward.
 */
package com.braleno.sdk.mediation.mytarget;

import android.app.Activity;

import com.braleno.sdk.adloading.ActivityAdapterBase;
import com.braleno.sdk.errors.AdError2;
import com.braleno.sdk.errors.AdLoadException;
import com.braleno.sdk.models.AdResponse;
import com.my.target.ads.InterstitialAd;
import com.my.target.common.CustomParams;

public class MyTargetInterstitial extends ActivityAdapterBase {
    /**
     * Created lazily by the first loadAd and kept until destroy; every listener event is compared
     * against it by identity.
     */
    private InterstitialAd ad;
    private boolean loaded = false;

    // Events from an ad other than the current one are ignored.
    private InterstitialAd.InterstitialAdListener listener = new InterstitialAd.InterstitialAdListener() {

        @Override
        public void onLoad(InterstitialAd interstitialAd) {
            // After destroy this field is null, so any late callback carrying a real ad fails the
            // check and is dropped.
            if (interstitialAd != ad) {
                return;
            }
            loaded = true;
            notifyLoaded();
        }

        @Override
        public void onNoAd(String s, InterstitialAd interstitialAd) {
            if (interstitialAd != ad) {
                return;
            }
            notifyFailed(new AdLoadException());
        }

        @Override
        public void onClick(InterstitialAd interstitialAd) {
            if (interstitialAd != ad) {
                return;
            }
            notifyClicked();
        }

        @Override
        public void onDismiss(InterstitialAd interstitialAd) {
            if (interstitialAd != ad) {
                return;
            }
            notifyClosed();
        }

        @Override
        public void onVideoCompleted(InterstitialAd interstitialAd) {
            if (interstitialAd != ad) {
                return;
            }
            notifyRewarded();
        }

        @Override
        public void onDisplay(InterstitialAd interstitialAd) {
            if (interstitialAd != ad) {
                return;
            }
            // Clearing the flag here makes isReady false once the ad is on screen, so a second
            // showAd before the next load fails with "Ad not available".
            loaded = false;
            notifyShown();
        }
    };

    public MyTargetInterstitial(AdResponse.MediationNetwork network) {
        super(network);
    }

    @Override
    public boolean isReady() {
        return ad != null && loaded;
    }

    @Override
    protected void loadAd(Activity activity) {
        // Reset before the request so that an earlier, unshown success cannot keep isReady true
        // while this load is pending.
        loaded = false;
        if (ad == null) {
            // Same decimal parsing of the placement id as the banner; a non-numeric id throws here
            // on the first load.
            ad = new InterstitialAd(Integer.valueOf(getNetwork().placementId), activity);
            CustomParams customParams = ad.getCustomParams();
            if (customParams != null) {
                customParams.setCustomParam("mediation", "4");
            }
            ad.setListener(listener);
        }
        ad.load();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
    }

    @Override
    public void showAd(Activity activity) {
        if (!isReady()) {
            notifyFailed(new AdError2("Ad not available"));
            return;
        }
        ad.show();
    }

    @Override
    public synchronized void destroy() {
        super.destroy();
        // The SDK ad is destroyed and the reference cleared, so isReady returns false and later
        // listener events are ignored.
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
        listener = null;
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }
}
