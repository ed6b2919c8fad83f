package com.braleno.sdk;

import android.app.Activity;

import com.braleno.sdk.ads.BannerController;
import com.braleno.sdk.listeners.AMBannerListener;
import com.braleno.sdk.util.Logger;
import com.braleno.sdk.util.ThreadHelper;

/**
 * Static facade for the one banner. Work runs on the main thread through ThreadHelper.
 */
public final class AMBanner {

    private static BannerController controller;
    private static AMBannerListener listener;
    private static boolean autoRefresh;

    private AMBanner() {
    }

    private static BannerController controller() {
        if (controller == null) {
            controller = new BannerController();
        }
        return controller;
    }

    /**
     * Loads a banner shown at the given Gravity in an overlay over the activity.
     */
    public static synchronized void load(final Activity activity, final AMBannerSize size, final int gravity) {
        ThreadHelper.runAsync(new Runnable() {
            @Override
            public void run() {
                // BannerController reads a position <= 0 as a negated gravity.
                controller().loadAd(activity, size, -gravity);
            }
        });
    }

    public static synchronized void show(final Activity activity) {
        ThreadHelper.runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    controller().show(activity);
                } catch (Throwable t) {
                    Logger.error("Error displaying banner: " + Logger.stackTrace(t));
                }
            }
        });
    }

    public static synchronized void hide(final Activity activity) {
        ThreadHelper.runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    controller().hide(activity);
                } catch (Throwable t) {
                    Logger.error("Error hiding banner: " + Logger.stackTrace(t));
                }
            }
        });
    }

    public static synchronized AMBannerListener getListener() {
        return listener;
    }

    public static synchronized void setListener(AMBannerListener bannerListener) {
        listener = bannerListener;
        if (controller != null) {
            controller.resume();
        }
    }

    public static synchronized void setAutoRefresh(boolean enabled) {
        autoRefresh = enabled;
    }

    public static synchronized boolean isAutoRefreshEnabled() {
        return autoRefresh;
    }

    public static boolean isReady() {
        return controller != null && ThreadHelper.runBlocking(new ThreadHelper.ResultCallback<Boolean>() {
            @Override
            public Boolean getResult() {
                return controller != null && controller.isActive();
            }
        });
    }

    public static synchronized boolean isLoading() {
        return controller != null && ThreadHelper.runBlocking(new ThreadHelper.ResultCallback<Boolean>() {
            @Override
            public Boolean getResult() {
                return controller != null && controller.isLoading();
            }
        });
    }
}
