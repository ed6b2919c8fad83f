/*
 * Wraps an InMobiBanner as a BannerAd. createView builds the banner with the listener attached,
 * auto refresh off and centred gravity. loadView casts the given view back to InMobiBanner and
 * starts a load. The listener turns InMobi callbacks into the base class's notify calls. onPause
 * and onResume forward to whatever view the base class currently holds, and do nothing when it is
 * null.
 */
package com.braleno.sdk.mediation.inmobi;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.braleno.sdk.AMBannerSize;
import com.braleno.sdk.adloading.BannerAd;
import com.braleno.sdk.errors.AdSizeError;
import com.braleno.sdk.errors.NoViewError;
import com.braleno.sdk.models.AdResponse;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.Map;

public class InMobiBannerAdapter extends BannerAd {

    /**
     * Set to null by destroy, so a banner created after destroy would be registered with a null
     * listener.
     */
    private BannerAdEventListener listener = new BannerAdEventListener() {
        @Override
        public void onAdLoadSucceeded(final InMobiBanner inMobiBanner) {
            // A successful load is reported as both loaded and shown in one step; onAdDisplayed
            // adds nothing further.
            notifyLoaded();
            notifyShown();
        }

        @Override
        public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus status) {
            notifyFailed(new AdSizeError("InMobi Error: " + status.getMessage()));
        }

        @Override
        public void onAdDismissed(InMobiBanner inMobiBanner) {
            notifyClosed();
        }

        @Override
        public void onUserLeftApplication(InMobiBanner inMobiBanner) {
            // Leaving the application and an explicit click both end in notifyClicked.
            notifyClicked();
        }

        @Override
        public void onAdClicked(final InMobiBanner inMobiBanner, final Map<Object, Object> objectObjectMap) {
            notifyClicked();
        }

        @Override
        public void onAdDisplayed(final InMobiBanner inMobiBanner) {
        }
    };

    @Override
    protected View createView(Activity activity) {
        return createBanner(activity);
    }

    @Override
    protected void loadView(Activity activity, View view, AMBannerSize size) {
        // The cast assumes the view came from createView; any other View type fails with
        // ClassCastException.
        loadBanner(activity, (InMobiBanner) view, size);
    }

    public InMobiBannerAdapter(AdResponse.MediationNetwork network) {
        super(network);
    }

    @Override
    public void onPause() {
        InMobiBanner b = (InMobiBanner) getView();
        if (b != null) b.pause();
    }

    @Override
    public void onResume() {
        InMobiBanner b = (InMobiBanner) getView();
        if (b != null) b.resume();
    }

    @Override
    public void destroy() {
        super.destroy();
        listener = null;
    }

    protected InMobiBanner createBanner(Activity activity) {
        // The placement id must parse as a decimal long; otherwise Long.parseLong throws
        // NumberFormatException, and nothing here catches it.
        InMobiBanner mInMobiBanner = new InMobiBanner(activity, Long.parseLong(getNetwork().placementId));
        mInMobiBanner.setListener(listener);
        // With auto refresh off, a new ad is requested only through the explicit load in
        // loadBanner.
        mInMobiBanner.setEnableAutoRefresh(false);
        mInMobiBanner.setGravity(Gravity.CENTER);
        return mInMobiBanner;
    }

    @Override
    public boolean isPreloadable() {
        return true;
    }

    protected void loadBanner(Activity activity, InMobiBanner banner, AMBannerSize size) {
        // A null view is reported as NoViewError instead of failing on load.
        if (banner == null) {
            notifyFailed(new NoViewError());
            return;
        }
        banner.load();
    }
}
