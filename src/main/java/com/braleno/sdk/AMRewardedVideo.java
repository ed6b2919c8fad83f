package com.braleno.sdk;

import android.app.Activity;

import com.braleno.sdk.ads.InterstitialController;
import com.braleno.sdk.util.Logger;
import com.braleno.sdk.util.ThreadHelper;
import com.braleno.sdk.listeners.AMRewardedListener;
import com.braleno.sdk.listeners.AdActivityInternalListener;
import com.braleno.sdk.listeners.GdprDialogListener;
import com.braleno.sdk.models.AdType;

/**
 * AMRewardedVideo has static methods to load, show and track state of loaded reward video ad.
 * Reward video = ad, which gives users a reward (in-app currency, gems) for watching this ad.
 *
 * <p>
 *     All work is delegated to an internal interstitial controller, which is the ad processor.
 * </p>
 */
public final class AMRewardedVideo {

    private AMRewardedVideo() {
        //no instance
    }

    /**
     * Interstitial content controller.
     */
    private static InterstitialController controller;

    /**
     * Current ad listener.
     */
    private static AMRewardedListener listener;

    /**
     * Method shows ad full screen on top of activity.
     * If GDPR consent is unknown and automatic consent is enabled, the consent dialog is shown first.
     * @param activity of which ad will be displayed.
     */
    public static synchronized void show(final Activity activity) {
        // The consent dialog appears only while consent is UNKNOWN and auto consent is on. Once
        // the user answers, consent is no longer UNKNOWN, so later calls go straight to
        // showInternal.
        if (AMSDK.getGdprConsent(activity) == AMSDK.GdprConsent.UNKNOWN && AMSDK.isAutoConsent()) {
            // Both a selection and a cancel still show the ad, so the dialog never blocks it. A
            // cancel saves nothing, so the dialog returns on the next show.
            AMSDK.showGdprNotice(activity, new GdprDialogListener() {
                @Override public void onOptionSelected(boolean isAccepted) {
                    showInternal(activity);
                }

                @Override public void onCancelled() {
                    showInternal(activity);
                }
            });
        } else {
            showInternal(activity);
        }
    }

    public static synchronized void showInternal(final Activity activity) {
        // The work is queued through ThreadHelper.runAsync, so this returns before the ad is shown
        // and callers see no outcome here.
        ThreadHelper.runAsync(new Runnable() {
            @Override public void run() {
                // Whichever of show or load runs first creates the one controller that all later
                // calls share.
                if (controller == null) {
                    controller = new InterstitialController(AdType.REWARDED_VIDEO);
                }
                try {
                    controller.show(activity);
                } catch (Throwable e) {
                    // Any Throwable from showing is logged and swallowed, so it never reaches the
                    // caller.
                    Logger.error("Error displaying ad: " + Logger.stackTrace(e));
                }
            }
        });
    }

    /**
     * Method loads rewarded ad, which can be used later to display this ad.
     * @param activity for loading rewarded ad.
     */
    public static synchronized void load(final Activity activity) {
        ThreadHelper.runAsync(new Runnable() {
            @Override public void run() {
                if (controller == null) {
                    controller = new InterstitialController(AdType.REWARDED_VIDEO);
                }
                controller.loadAd(activity);
            }
        });
    }

    /**
     * Method returns current set rewarded video listener.
     *
     * @return rewarded video listener.
     */
    public static synchronized AMRewardedListener getListener() {
        return listener;
    }

    /**
     * Method sets listener for rewarded video ad.
     * @param listener of rewarded ad content.
     */
    public static synchronized void setListener(AMRewardedListener listener) {
        AMRewardedVideo.listener = listener;
        // Setting a listener resumes the existing controller. Before any load or show there is no
        // controller, so only the field is stored.
        if (controller != null) {
            controller.resume();
        }
    }

    /**
     * This is null until load or show has created the controller.
     */
    static synchronized AdActivityInternalListener getInternalListener() {
        if (controller == null) {
            return null;
        } else {
            return controller.getInternalListener();
        }
    }

    /**
     * Method show is rewarded video ad ready for display?.
     */
    public static synchronized boolean isReady() {
        // With no controller yet, this answers false at once without a blocking call.
        if (controller == null) {
            return false;
        }
        // The caller waits for ThreadHelper to run the check. The controller is re-checked for
        // null inside the callback because it is read again there.
        return ThreadHelper.runBlocking(new ThreadHelper.ResultCallback<Boolean>() {
            @Override public Boolean getResult() {
                return controller != null && controller.isActive();
            }
        });
    }

    /**
     * Method show is rewarded video loading.
     */
    public static synchronized boolean isLoading() {
        if (controller == null) {
            return false;
        }
        return ThreadHelper.runBlocking(new ThreadHelper.ResultCallback<Boolean>() {
            @Override public Boolean getResult() {
                return controller != null && controller.isLoading();
            }
        });
    }

    /**
     * Method indicates is rewarded video visible at moment?
     */
    public static synchronized boolean isDisplayed() {
        if (controller == null) {
            return false;
        }
        return ThreadHelper.runBlocking(new ThreadHelper.ResultCallback<Boolean>() {
            @Override public Boolean getResult() {
                return controller != null && controller.isDisplayed();
            }
        });
    }

    /**
     * True if loading failed.
     */
    public static boolean isFailed() {
        if (controller == null) {
            return false;
        }
        return ThreadHelper.runBlocking(new ThreadHelper.ResultCallback<Boolean>() {
            @Override public Boolean getResult() {
                return controller != null && controller.hasError();
            }
        });
    }
}
