/*
 * Controls one full-screen ad type, for example interstitial, over BaseAd. loadAd starts a BaseAd
 * load unless one is running or a ready ad exists. The loaded adapter replaces currentAd, and show
 * displays it through the adapter itself. After the ad is closed the adapter is destroyed and,
 * with auto-load on, a new load starts for the stored activity.
 */
package com.braleno.sdk.ads;

import android.app.Activity;

import com.braleno.sdk.AMSDK;
import com.braleno.sdk.adloading.ActivityAdapterBase;
import com.braleno.sdk.adloading.AdAdapter;
import com.braleno.sdk.adloading.NetworkAdLoader;
import com.braleno.sdk.errors.AdException;
import com.braleno.sdk.errors.AdNotReadyException;
import com.braleno.sdk.listeners.SdkAdLoadingInterface;
import com.braleno.sdk.models.AdType;
import com.braleno.sdk.util.ActivityUtils;
import com.braleno.sdk.util.Logger;

/**
 * Holds at most one loaded adapter at a time.
 */
public class InterstitialController extends BaseAd {
    private ActivityAdapterBase currentAd;
    private final AdType adType;

    public InterstitialController(AdType adType) {
        super(adType, new InterstitialLoadingHandler(adType));
        this.adType = adType;
    }

    @Override
    protected AdAdapter getCurrentAd() {
        return currentAd;
    }

    /**
     * Checks run in order: missing activity, ad already on screen, then no ready ad; each reports
     * through notifyOfFail and returns.
     */
    public void show(Activity activity) throws Throwable {
        if (activity == null) {
            notifyOfFail(new AdException("Error displaying ad: " + adType + " has invalid activity."));
            return;
        }

        if (isDisplayed()) {
            notifyOfFail(new AdException("Error displaying ad: " + adType + " is already being displayed."));
            return;
        }

        if (!isActive()) {
            notifyOfFail(new AdNotReadyException());
            return;
        }

        Logger.info("Request to show " + adType.code + " from " + currentAd.getNetworkName());
        currentAd.show(activity);
    }

    /**
     * Synchronized so two concurrent calls cannot both pass the loading and availability checks
     * and start two loads.
     */
    public synchronized void loadAd(Activity activity) {
        if (ActivityUtils.isActivityInvalid(activity)) {
            Logger.warn("Activity is null or destroyed. Aborting...");
            return;
        }

        if (isLoading()) {
            Logger.warn("Ad (" + adType.code + ") is already loading");
            return;
        }

        if (isActive()) {
            Logger.warn("Ad (" + adType.code + ") is already available");
            return;
        }

        super.load(activity);
    }

    @Override
    public void notifyThatAdIsLoaded(AdAdapter ad) {
        if (!(ad instanceof ActivityAdapterBase)) {
            notifyOfFail(new AdException("Wrong ad adapter"));
            return;
        }

        // An older, different adapter is destroyed before being replaced; the same adapter
        // delivered again is kept.
        if (currentAd != null && currentAd != ad) {
            currentAd.destroy();
        }

        currentAd = (ActivityAdapterBase) ad;
        super.notifyThatAdIsLoaded(ad);
    }

    /**
     * The closed adapter is destroyed before reloading, so a fresh adapter is needed for the next
     * show.
     */
    @Override
    public void notifyThatAdIsClosed(AdAdapter ad) {
        super.notifyThatAdIsClosed(ad);
        ad.destroy();

        if (AMSDK.isAutoLoadEnabled(adType)) {
            Activity activity = getActivity();

            if (activity != null) {
                loadAd(activity);
            }
        }
    }

    /**
     * Releases the adapter before BaseAd cleanup.
     */
    @Override
    protected void destroy() {
        if (currentAd != null) {
            currentAd.destroy();
            currentAd = null;
        }

        super.destroy();
    }

    /**
     * Ready means BaseAd is active and the adapter itself reports ready.
     */
    @Override
    public boolean isActive() {
        return super.isActive() && currentAd != null && currentAd.isReady();
    }

    @Override
    public boolean isDisplayed() {
        return super.isDisplayed();
    }

    private static class InterstitialLoadingHandler extends NetworkAdLoader {

        public InterstitialLoadingHandler(AdType adType) {
            super(adType);
            setLoadingListener(loadingInterface);
        }

        /**
         * Static because it keeps no per-loader state; it only checks the adapter type and starts
         * the partner load.
         */
        private static SdkAdLoadingInterface loadingInterface = new SdkAdLoadingInterface() {
            @Override
            public final void loadAdFromPartnerSdk(AdAdapter ad, Activity activity) throws Throwable {
                if (!(ad instanceof ActivityAdapterBase)) {
                    throw new AdException("Wrong ad adapter");
                }

                ad.load(activity);
            }
        };
    }
}
