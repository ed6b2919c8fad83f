/*
 * Builds and loads a Facebook banner view for the mediation layer. createView picks the Facebook
 * size from the requested banner size and builds the view with the placement id. loadView then
 * casts that view back and, through attachBanner, passes it the listener and makes a second call
 * on it. The listener turns Facebook callbacks into the base class's loaded, failed, clicked and
 * shown notifications. destroy cleans up the view before the base class.
 */
package com.braleno.sdk.mediation.facebook;

import android.app.Activity;
import android.view.View;

import com.braleno.sdk.AMBannerSize;
import com.braleno.sdk.R;
import com.braleno.sdk.adloading.BannerAd;
import com.braleno.sdk.errors.AdError2;
import com.braleno.sdk.errors.AdSizeError;
import com.braleno.sdk.errors.NoViewError;
import com.braleno.sdk.models.AdResponse;
import com.facebook.ads.e_2;
import com.facebook.ads.f_2;
import com.facebook.ads.internal.view.d_2;

public class FacebookBannerAd extends BannerAd {

    /**
     * @param network {@link AdResponse.MediationNetwork}
     */
    public FacebookBannerAd(AdResponse.MediationNetwork network) {
        super(network);
    }

    @Override
    public void onPause() {
        // do nothing
    }

    @Override
    public void onResume() {
        // do nothing
    }

    @Override
    protected View createView(Activity activity) {
        return createAdView(activity);
    }

    /**
     * Empty; this class does its work in createView and loadView.
     */
    @Override
    protected void loadAd(Activity activity) {

    }

    @Override
    protected void loadView(Activity activity, View bannerView, AMBannerSize size) {
        attachBanner(activity, (f_2) bannerView, size);
    }

    protected f_2 createAdView(Activity activity) {
        // A boolean resource. Under FULL_WIDTH it picks the LARGE size on tablets and the STANDARD
        // size on other devices.
        boolean isTablet = activity.getResources().getBoolean(R.bool.isTablet);
        e_2 size;
        // A null size fails here and returns null, so attachBanner then reports NoViewError as
        // well.
        if (getSize() == null) {
            notifyFailed(new AdSizeError("Illegal size value, size can't be 'null'"));
            return null;
        }
        switch (getSize()) {
            case LARGE:
                size = e_2.c;
                break;
            case STANDARD:
                size = e_2.b;
                break;
            case FULL_WIDTH:
                size = isTablet ? e_2.c : e_2.b;
                break;
            default:
                // Reached for an unsupported size. The null view returned here makes attachBanner report
                // NoViewError as well.
                notifyFailed(new AdSizeError("Illegal size value, size can't be 'null'"));
                return null;
        }
        // The placement id comes from the network entry of the ad response.
        return new f_2(activity, getNetwork().placementId, size);
    }


    protected void attachBanner(Activity activity, f_2 adView, AMBannerSize size) {
        // A null view arrives here when createAdView has already failed.
        if (adView == null) {
            notifyFailed(new NoViewError());
            return;
        }
        // The listener is passed before the next call on the view, so callbacks from that call
        // reach this ad.
        adView.a(listener);
        adView.a();
    }

    @Override
    public boolean isPreloadable() {
        return true;
    }

    /**
     * Bound to this ad instance. Each callback forwards to the matching notify method, and an
     * error is wrapped with the value from error.b().
     */
    private com.facebook.ads.c_2 listener = new com.facebook.ads.c_2() {
        @Override
        public void onError$36e75b13(d_2.a_2 ad, com.facebook.ads.b_2 error) {
            FacebookBannerAd.this.notifyFailed(new AdError2(error.b()));
        }

        @Override
        public void onAdLoaded$340ed11(d_2.a_2 ad) {
            FacebookBannerAd.this.notifyLoaded();
        }

        @Override
        public void onAdClicked$340ed11(d_2.a_2 ad) {
            FacebookBannerAd.this.notifyClicked();
        }

        @Override
        public void onLoggingImpression$340ed11(d_2.a_2 ad) {
            FacebookBannerAd.this.notifyShown();
        }
    };

    @Override
    public synchronized void destroy() {
        // The view's cleanup call runs before super.destroy; a null view, as after a failed
        // createAdView, skips it.
        f_2 adView = (f_2) getView();
        if (adView != null) {
            adView.b();
        }
        super.destroy();
        listener = null;
    }
}
