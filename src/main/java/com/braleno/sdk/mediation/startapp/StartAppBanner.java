/*
 * Wraps a StartApp Banner view. createView builds the banner with the shared listener. The
 * listener reports loaded as soon as an ad arrives and reports shown only if the view is still
 * visible after a delay. Failures and clicks map directly to notifications, and pause and resume
 * do nothing.
 */
package com.braleno.sdk.mediation.startapp;

import android.app.Activity;
import android.view.View;

import com.braleno.sdk.AMBannerSize;
import com.braleno.sdk.adloading.BannerAd;
import com.braleno.sdk.errors.AdSizeError;
import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.util.ThreadHelper;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;

public class StartAppBanner extends BannerAd {
    private BannerListener listener = new BannerListener() {
        @Override
        public void onReceiveAd(final View view) {
            notifyLoaded();
            // The impression is reported only if the banner is still visible after a short delay.
            ThreadHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // isShown needs the view and all its ancestors to be visible, so a banner
                    // hidden or removed within the 1200 ms window is never counted as shown.
                    if (view != null && view.isShown()) {
                        notifyShown();
                    }
                }
            }, 1200);
        }

        @Override
        public void onFailedToReceiveAd(View view) {
            // The callback gives no reason, so the failure carries a fixed message.
            notifyFailed(new AdSizeError("onFailedToReceiveAd"));
        }

        @Override
        public void onClick(View view) {
            notifyClicked();
        }
    };

    @Override
    protected View createView(Activity activity) {
        return createBanner(activity);
    }

    @Override
    protected void loadView(Activity activity, View view, AMBannerSize size) {
        loadBanner(activity, (Banner) view, size);
    }

    public StartAppBanner(AdResponse.MediationNetwork network) {
        super(network);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Dropped after base cleanup; a banner created afterwards would be given a null listener.
        listener = null;
    }

    @Override
    public boolean isBannerAd() {
        return true;
    }

    protected Banner createBanner(Activity activity) {
        Banner banner = new Banner(activity);
        banner.setBannerListener(listener);
        return banner;
    }

    protected void loadBanner(Activity activity, final Banner banner, final AMBannerSize size) {

    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
