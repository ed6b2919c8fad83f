/*
 * Loads and shows Chartboost interstitial and rewarded video ads for the mediation layer.
 * Chartboost reports events through one process-wide delegate, so a single static delegate is
 * installed when the first instance is built. One static slot per format points at the instance
 * that last started loading that format. loadAd fills the slot and asks Chartboost to cache the
 * "Default" location, and the delegate forwards each load, show, click, close and reward event to
 * whatever instance holds the matching slot. destroy empties the slot, and events after that are
 * dropped.
 */
package com.braleno.sdk.mediation.chartboost;

import android.app.Activity;

import com.braleno.sdk.adloading.ActivityAdapterBase;
import com.braleno.sdk.errors.AdError2;
import com.braleno.sdk.models.AdResponse;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import java.lang.ref.WeakReference;

public class ChartboostFullscreenAd extends ActivityAdapterBase {
    // The Chartboost delegate is static, so the ad currently loading each format is tracked
    // here to route its events.
    private static ChartboostFullscreenAd interstitialAd, rewardedVideoAd;
    /**
     * Held weakly so the ad does not keep the activity alive; onResume, onPause and destroy skip
     * the Chartboost call when loadAd has not run yet or the activity has been collected.
     */
    private WeakReference<Activity> activityRef;

    public ChartboostFullscreenAd(AdResponse.MediationNetwork network) {
        super(network);
        // Sets the delegate only when none is installed, so the static delegate from the first
        // instance stays in place and a delegate set elsewhere is not replaced.
        if (Chartboost.getDelegate() == null) {
            Chartboost.setDelegate(delegate);
        }
    }

    @Override
    public void onResume() {
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity == null) return;
        Chartboost.onResume(activity);
    }

    @Override
    public void onPause() {
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity == null) return;
        Chartboost.onPause(activity);
    }

    @Override
    protected void loadAd(Activity activity) {
        activityRef = new WeakReference<>(activity);

        // Replays the activity lifecycle to Chartboost in the order create, start, pause; onResume
        // later forwards the resume through activityRef.
        Chartboost.onCreate(activity);
        Chartboost.onStart(activity);
        Chartboost.onPause(activity);

        switch (getNetwork().adType) {
            case INTERSTITIAL:
                // Taking the slot replaces any earlier interstitial instance, so only the newest
                // loader receives the delegate's cache result and later events.
                interstitialAd = this;
                // The location string matches the one used in show and isReady. The delegate
                // ignores the location and routes by format only.
                Chartboost.cacheInterstitial("Default");
                break;
            case REWARDED_VIDEO:
                rewardedVideoAd = this;
                Chartboost.cacheRewardedVideo("Default");
                break;
            default:
                // Formats other than interstitial and rewarded video fail at once and leave both
                // slots untouched.
                notifyFailed(new AdError2("Unknown ad format: " + getNetwork().adType));
                break;
        }
    }

    @Override
    public void show(Activity activity) {
        // Shows whatever is cached at the "Default" location; show itself does not check isReady.
        switch (getNetwork().adType) {
            case INTERSTITIAL:
                Chartboost.showInterstitial("Default");
                break;
            case REWARDED_VIDEO:
                Chartboost.showRewardedVideo("Default");
                break;
            default:
                notifyFailed(new AdError2("Unknown ad format: " + getNetwork().adType));
                break;
        }
    }

    @Override
    public boolean isReady() {
        // Asks Chartboost directly instead of keeping its own state, so the answer reflects the
        // shared location cache, whichever instance filled it.
        switch (getNetwork().adType) {
            case INTERSTITIAL:
                return Chartboost.hasInterstitial("Default");
            case REWARDED_VIDEO:
                return Chartboost.hasRewardedVideo("Default");
            default:
                return false;
        }
    }

    @Override
    public synchronized void destroy() {
        if (interstitialAd == this || rewardedVideoAd == this) { // only the ad currently tracked for its format is released
            super.destroy();

            // Chartboost.onDestroy runs only while the activity can still be reached through the
            // weak reference.
            Activity activity = activityRef == null ? null : activityRef.get();
            if (activity != null)
                Chartboost.onDestroy(activity);

            // Emptying the slot stops the delegate from forwarding later events to a destroyed ad.
            if (interstitialAd == this) interstitialAd = null;
            if (rewardedVideoAd == this) rewardedVideoAd = null;
        }
    }

    @Override
    public boolean isPreloadable() {
        return false;
    }

    /**
     * Each callback calls super first, then forwards the event to the instance in the matching
     * format slot; an empty slot, as after destroy, drops the event.
     */
    private static ChartboostDelegate delegate = new ChartboostDelegate() {

        @Override
        public final void didCacheInterstitial(String location) {
            super.didCacheInterstitial(location);
            if (interstitialAd != null) {
                interstitialAd.notifyLoaded();
            }
        }

        @Override
        public final void didCacheRewardedVideo(String location) {
            super.didCacheRewardedVideo(location);
            if (rewardedVideoAd != null) {
                rewardedVideoAd.notifyLoaded();
            }
        }

        @Override
        public final void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            super.didFailToLoadInterstitial(location, error);
            if (interstitialAd != null) {
                interstitialAd.notifyFailed(new AdError2(error.name()));
            }
        }

        @Override
        public final void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            super.didFailToLoadRewardedVideo(location, error);
            if (rewardedVideoAd != null) {
                rewardedVideoAd.notifyFailed(new AdError2(error.name()));
            }
        }

        // Dismiss and close both map to notifyClosed.
        @Override
        public final void didDismissInterstitial(String location) {
            super.didDismissInterstitial(location);
            if (interstitialAd != null) {
                interstitialAd.notifyClosed();
            }
        }

        @Override
        public final void didDismissRewardedVideo(String location) {
            super.didDismissRewardedVideo(location);
            if (rewardedVideoAd != null) {
                rewardedVideoAd.notifyClosed();
            }
        }

        @Override
        public final void didCloseInterstitial(String location) {
            super.didCloseInterstitial(location);
            if (interstitialAd != null) {
                interstitialAd.notifyClosed();
            }
        }

        @Override
        public final void didCloseRewardedVideo(String location) {
            super.didCloseRewardedVideo(location);
            if (rewardedVideoAd != null) {
                rewardedVideoAd.notifyClosed();
            }
        }

        @Override
        public final void didClickInterstitial(String location) {
            super.didClickInterstitial(location);
            if (interstitialAd != null) {
                interstitialAd.notifyClicked();
            }
        }

        @Override
        public final void didClickRewardedVideo(String location) {
            super.didClickRewardedVideo(location);
            if (rewardedVideoAd != null) {
                rewardedVideoAd.notifyClicked();
            }
        }

        @Override
        public final void didDisplayInterstitial(String location) {
            super.didDisplayInterstitial(location);
            if (interstitialAd != null) {
                interstitialAd.notifyShown();
            }
        }

        @Override
        public final void didDisplayRewardedVideo(String location) {
            super.didDisplayRewardedVideo(location);
            if (rewardedVideoAd != null) {
                rewardedVideoAd.notifyShown();
            }
        }

        // In-play load failures are passed to super only and reach no ad.
        @Override
        public final void didFailToLoadInPlay(String location, CBError.CBImpressionError error) {
            super.didFailToLoadInPlay(location, error);
        }

        @Override
        public final void didCompleteRewardedVideo(String location, int reward) {
            // The reward amount is not passed on; notifyRewarded takes no value.
            super.didCompleteRewardedVideo(location, reward);
            if (rewardedVideoAd != null) {
                rewardedVideoAd.notifyRewarded();
            }
        }
    };
}
