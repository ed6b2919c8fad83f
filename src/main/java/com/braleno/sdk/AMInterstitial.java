/*
 * Static entry point for a single shared interstitial. One InterstitialController for
 * AdType.INTERSTITIAL is created lazily, kept in a static field, and serves loading, showing and
 * the status queries. show first offers a GDPR notice when consent is UNKNOWN and auto-consent is
 * on, then shows the ad whatever the user answers. Load and show run through
 * ThreadHelper.runAsync; status queries read the controller through runBlocking. All public
 * methods except isFailed are synchronized on the class.
 */
package com.braleno.sdk;

import android.app.Activity;

import com.braleno.sdk.ads.InterstitialController;
import com.braleno.sdk.util.Logger;
import com.braleno.sdk.util.ThreadHelper;
import com.braleno.sdk.listeners.AMInterstitialListener;
import com.braleno.sdk.listeners.AdActivityInternalListener;
import com.braleno.sdk.listeners.GdprDialogListener;
import com.braleno.sdk.models.AdType;

public final class AMInterstitial {

    /**
     * Created by the first load or show inside the async task; nothing here resets it.
     */
    private static InterstitialController interstitialAd;
    private static AMInterstitialListener listener;

    private AMInterstitial() {
    }

    public synchronized static void show(final Activity activity) {
        // The notice appears only when consent is UNKNOWN and auto-consent is enabled together;
        // otherwise the ad is shown directly.
        if (AMSDK.getGdprConsent(activity) == AMSDK.GdprConsent.UNKNOWN
                && AMSDK.isAutoConsent()) {
            AMSDK.showGdprNotice(activity, new GdprDialogListener() {
                @Override
                public void onOptionSelected(final boolean personalData) {
                    // A choice or a cancel both lead to showAd, so the dialog does not block
                    // display.
                    showAd(activity);
                }

                @Override
                public void onCancelled() {
                    showAd(activity);
                }
            });
        } else {
            showAd(activity);
        }
    }

    private synchronized static void showAd(final Activity activity) {
        // synchronized here covers only scheduling the task; the task body runs later without
        // holding the class lock.
        ThreadHelper.runAsync(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd == null) {
                    interstitialAd = new InterstitialController(AdType.INTERSTITIAL);
                }
                try {
                    interstitialAd.show(activity);
                } catch (Throwable t) {
                    // Errors from show are logged, not passed to the caller.
                    Logger.error("Error displaying ad: " + Logger.stackTrace(t));
                }
            }
        });
    }

    public synchronized static void load(final Activity activity) {
        ThreadHelper.runAsync(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd == null) {
                    interstitialAd = new InterstitialController(AdType.INTERSTITIAL);
                }
                interstitialAd.loadAd(activity);
            }
        });
    }


    public synchronized static AMInterstitialListener getListener() {
        return listener;
    }

    synchronized static AdActivityInternalListener getInternalListener() {
        // Package-private; returns null until a controller has been created.
        return (interstitialAd == null) ? null : interstitialAd.getInternalListener();
    }

    public synchronized static void setListener(AMInterstitialListener adapterListener) {
        listener = adapterListener;
        // Before the first load or show there is no controller, and the listener is only stored.
        if (interstitialAd != null) {
            interstitialAd.resume();
        }
    }

    public synchronized static boolean isReady() {
        // With no controller this returns false without waiting; the callback checks for null
        // again when it runs.
        return interstitialAd != null && ThreadHelper.runBlocking(new ThreadHelper.ResultCallback<Boolean>() {
            @Override
            public Boolean getResult() {
                return interstitialAd != null && interstitialAd.isActive();
            }
        });
    }

    public synchronized static boolean isLoading() {
        return interstitialAd != null && ThreadHelper.runBlocking(new ThreadHelper.ResultCallback<Boolean>() {
            @Override
            public Boolean getResult() {
                return interstitialAd != null && interstitialAd.isLoading();
            }
        });
    }

    public synchronized static boolean isDisplaying() {
        return interstitialAd != null && ThreadHelper.runBlocking(new ThreadHelper.ResultCallback<Boolean>() {
            @Override
            public Boolean getResult() {
                return interstitialAd != null && interstitialAd.isDisplayed();
            }
        });
    }

    /**
     * Unlike the other status queries, this one is not synchronized.
     */
    public static boolean isFailed() {
        return interstitialAd != null && ThreadHelper.runBlocking(new ThreadHelper.ResultCallback<Boolean>() {
            @Override
            public Boolean getResult() {
                return interstitialAd != null && interstitialAd.hasError();
            }
        });
    }
}
