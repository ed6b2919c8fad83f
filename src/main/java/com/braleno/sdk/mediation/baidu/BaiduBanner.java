/*
 * Wraps a Baidu banner view as a mediation banner. createView builds a BannerAdView bound to the
 * numeric placement ID and the listener, and loadView casts it back and calls load. The listener
 * turns SDK results into notifyLoaded or notifyFailed. This class sends no shown, clicked or
 * closed notifications.
 */
package com.braleno.sdk.mediation.baidu;

import android.app.Activity;
import android.view.View;

import com.braleno.sdk.AMBannerSize;
import com.braleno.sdk.adloading.BannerAd;
import com.braleno.sdk.errors.AdError2;
import com.braleno.sdk.errors.NoViewError;
import com.braleno.sdk.models.AdResponse;
import com.duapps.ad.banner.BannerAdView;
import com.duapps.ad.banner.BannerCloseStyle;
import com.duapps.ad.banner.BannerListener;
import com.duapps.ad.banner.BannerStyle;

public class BaiduBanner extends BannerAd {
    private BannerListener listener = new BannerListener() {
        @Override
        public void onAdLoaded() {
            BaiduBanner.this.notifyLoaded();
        }

        @Override
        public void onError(String s) {
            // The SDK message is appended unchanged, so "timeout" becomes "Baidu error: timeout".
            notifyFailed(new AdError2("Baidu error: " + s));
        }
    };

    @Override
    protected View createView(Activity activity) {
        return createBannerView(activity);
    }

    @Override
    protected void loadView(Activity activity, View view, AMBannerSize size) {
        loadBannerAd(activity, (BannerAdView) view, size);
    }

    public BaiduBanner(AdResponse.MediationNetwork network) {
        super(network);
    }

    protected void loadBannerAd(Activity activity, BannerAdView bannerAdView, AMBannerSize size) {
        // A missing view reports NoViewError instead of throwing.
        if (bannerAdView == null) {
            notifyFailed(new NoViewError());
            return;
        }
        bannerAdView.load();
    }

    protected BannerAdView createBannerView(Activity activity) {
        // The placement ID must be a decimal integer string: "1234" gives 1234, while a
        // non-numeric value throws NumberFormatException out of createView.
        int id = Integer.valueOf(getNetwork().placementId);
        BannerAdView view = new BannerAdView(activity, id, 1, listener);
        view.setBgStyle(BannerStyle.STYLE_GREEN);
        view.setCloseStyle(BannerCloseStyle.STYLE_TOP);
        return view;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    synchronized public void destroy() {
        super.destroy();
        // Only the field is cleared; a view built earlier keeps the listener it was given.
        listener = null;
    }

    @Override
    public boolean isReusable() {
        return true;
    }
}
