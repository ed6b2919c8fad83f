/*
 * Drives an InMobiInterstitial through ActivityAdapterBase. loadAd creates the interstitial once,
 * then either reports it ready at once or starts a load. The listener turns InMobi callbacks into
 * notify calls, and showAd checks readiness before showing. The interstitial and listener fields
 * are instance state that destroy clears. Main-thread use is expected, but each path only logs
 * when called off it and carries on.
 */
package com.braleno.sdk.mediation.inmobi;

import android.app.Activity;

import com.braleno.sdk.adloading.ActivityAdapterBase;
import com.braleno.sdk.errors.AdError2;
import com.braleno.sdk.errors.AdSizeError;
import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.util.Logger;
import com.braleno.sdk.util.ThreadHelper;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.Map;

public class InMobiInterstitialAdapter extends ActivityAdapterBase {

    private static final String TAG = "b";
    private InterstitialAdEventListener listener = new InterstitialAdEventListener() {

        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
            notifyFailed(new AdSizeError(inMobiAdRequestStatus.getMessage()));
        }

        @Override
        public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
            notifyLoaded();
        }

        @Override
        public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
        }

        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
            // A display failure also goes to notifyFailed, with the fixed text "onAdDisplayFailed"
            // instead of InMobi's status message.
            notifyFailed(new AdSizeError("onAdDisplayFailed"));
        }

        @Override
        public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
        }

        @Override
        public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
            notifyShown();
        }

        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            notifyClosed();
        }

        @Override
        public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
            notifyClicked();
        }

        @Override
        public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            notifyClicked();
        }

        @Override
        public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            notifyRewarded();
        }
    };
    /**
     * Created lazily by the first loadAd and kept for later loads; it is null before that and
     * after destroy, and isReady treats null as not ready.
     */
    private InMobiInterstitial interstitial;

    public InMobiInterstitialAdapter(AdResponse.MediationNetwork network) {
        super(network);
    }

    @Override
    public void onPause() {
        //InMobi does nothing
    }

    @Override
    public void onResume() {
        //InMobi does nothing
    }

    @Override
    public void destroy() {
        super.destroy();
        // The thread check only logs; destroy still clears both fields whatever thread it runs on.
        if (!ThreadHelper.isMainThread()) {
            Logger.error("InMobi error", "Not main thread!");
        }
        interstitial = null;
        listener = null;
    }

    @Override
    public boolean isReady() {
        if (!ThreadHelper.isMainThread()) {
            Logger.error("InMobi error", "Not main thread!");
        }
        // Returns false before the first loadAd or after destroy, instead of throwing.
        return interstitial != null && interstitial.isReady();
    }

    @Override
    protected void loadAd(Activity activity) {
        if (!ThreadHelper.isMainThread()) {
            Logger.error("InMobi error", "Not main thread!");
        }
        // Reused across loads, so a second loadAd does not create another InMobiInterstitial.
        // Long.parseLong throws on a non-numeric placement id.
        if (interstitial == null)
            interstitial = new InMobiInterstitial(activity, Long.parseLong(getNetwork().placementId), listener);
        // If an earlier load already finished, loaded is reported straight away and no new request
        // is made; otherwise load() starts and the result comes back through the listener.
        if (isReady()) {
            notifyLoaded();
        } else {
            interstitial.load();
        }
    }

    @Override
    public void showAd(Activity activity) {
        if (!ThreadHelper.isMainThread()) {
            Logger.error("InMobi error", "Not main thread!");
        }
        // Showing before the ad is ready fails with "Not ready yet" rather than calling show on a
        // null or unloaded interstitial.
        if (!isReady()) {
            notifyFailed(new AdError2("Not ready yet"));
            return;
        }
        interstitial.show();
    }

    @Override
    public boolean isPreloadable() {
        return true;
    }
}
