/*
 * Serves AdColony fullscreen and rewarded ads through one static request listener and one static
 * reward listener shared by every instance. loadAd registers the instance in adsByZone under its
 * placementId before it requests an ad. Each callback maps the key it receives back to an instance
 * through findByZone and forwards the matching loaded, failed, clicked, shown, closed or rewarded
 * notification. Callbacks whose key has no registered instance are dropped.
 */
package com.braleno.sdk.mediation.adcolony;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.ai;
import com.adcolony.sdk.c_2;
import com.adcolony.sdk.d_2;
import com.adcolony.sdk.g_2;
import com.adcolony.sdk.h;
import com.braleno.sdk.adloading.ActivityAdapterBase;
import com.braleno.sdk.errors.AdError2;
import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.models.AdType;

import java.util.HashMap;
import java.util.Map;

public class AdColonyFullscreenAd extends ActivityAdapterBase {

    /**
     * Keyed by placementId, so it holds at most one instance per placement, the one that last
     * called loadAd; a later load for the same placement takes over its callbacks.
     */
    private static Map<String, AdColonyFullscreenAd> adsByZone = new HashMap<String, AdColonyFullscreenAd>();


    private c_2 ad;

    private static synchronized AdColonyFullscreenAd findByZone(String zone) {
        if (zone == null || adsByZone == null) return null;
        return adsByZone.get(zone);
    }

    private static g_2 rewardListener = new g_2() {
        @Override
        public void onReward$6215eb39(ai.a_2 reward) {
            AdColonyFullscreenAd ref = findByZone(reward.a());

            if (ref != null)
                ref.notifyRewarded();
        }
    };

    private static d_2 requestListener = new d_2() {
        @Override
        public void onRequestFilled(c_2 ad) {
            AdColonyFullscreenAd ref = findByZone(ad.c());

            if (ref != null) {
                // The filled ad is stored before notifyLoaded so that isReady and show already see
                // it when load listeners react.
                ref.ad = ad;
                ref.notifyLoaded();
            }
        }

        @Override
        public void onRequestNotFilled(h info) {
            AdColonyFullscreenAd ref = findByZone(info.a());

            if (ref != null)
                ref.notifyFailed(new AdError2("onRequestNotFilled, zoneId=" + info.a() + " type=" + info.b() + " valid=" + info.c()));
        }

        @Override
        public void onClicked(c_2 ad) {
            AdColonyFullscreenAd ref = findByZone(ad.c());

            if (ref != null)
                ref.notifyClicked();
        }

        @Override
        public void onOpened(c_2 ad) {
            AdColonyFullscreenAd ref = findByZone(ad.c());

            if (ref != null)
                ref.notifyShown();
        }

        @Override
        public void onClosed(c_2 ad) {
            AdColonyFullscreenAd ref = findByZone(ad.c());

            if (ref != null)
                ref.notifyClosed();
        }
    };


    public AdColonyFullscreenAd(AdResponse.MediationNetwork adContainer) {
        super(adContainer);

        // Only rewarded-video instances register the shared reward listener, so other ad types
        // never receive notifyRewarded.
        if (adContainer.adType == AdType.REWARDED_VIDEO)
            AdColony.a(rewardListener);
    }

    @Override
    protected void loadAd(Activity activity) {
        // Clearing any previous ad makes isReady false until the new request is filled.
        if (ad != null) {
            ad.e();
            ad = null;
        }

        // Registration has to come before the request, otherwise a fill callback could arrive with
        // no instance registered for this zone.
        adsByZone.put(getNetwork().placementId, this);

        AdColony.a(this.getNetwork().placementId, requestListener);
    }

    @Override
    public void show(Activity activity) {
        if (!isReady()) {
            notifyFailed(new AdError2("Ad not available"));
            return;
        }
        ad.a();
    }

    @Override
    public boolean isReady() {
        return ad != null && !ad.d();
    }

    @Override
    public synchronized void destroy() {
        super.destroy();

        // The entry is removed only while this instance is still registered, so a newer instance
        // that took over the same placement keeps its callbacks.
        if (adsByZone.containsValue(this))
            adsByZone.remove(getNetwork().placementId);

        if (ad != null) {
            ad.e();
            ad = null;
        }
    }

    @Override
    public boolean requiresActivity() {
        return false;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
