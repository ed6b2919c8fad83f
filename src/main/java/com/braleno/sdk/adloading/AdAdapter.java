package com.braleno.sdk.adloading;

import android.app.Activity;
import android.content.Context;

import com.braleno.sdk.listeners.AdActivityInternalListener;
import com.braleno.sdk.listeners.AdLoadInternalListener;
import com.braleno.sdk.loader.UrlLoadTask;
import com.braleno.sdk.models.AdResponse;

/**
 * One ad of one waterfall entry. Partner adapters load it and report its events through the
 * notify methods: loaded and failed go to the load listener (the waiting AdLoadTask), the rest to
 * the activity listener (the BaseAd that owns the ad).
 */
public abstract class AdAdapter {
    private final AdResponse.MediationNetwork network;
    private AdLoadInternalListener loadListener;
    private AdActivityInternalListener activityListener;
    private boolean loadReported;
    private boolean impressionReported;

    protected AdAdapter(AdResponse.MediationNetwork network) {
        this.network = network;
    }

    public AdResponse.MediationNetwork getNetwork() {
        return network;
    }

    public AdResponse.MediationNetwork getAdData() {
        return network;
    }

    public String getNetworkName() {
        return network == null ? null : network.networkName;
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    /**
     * Readies the adapter for a new load.
     */
    public void prepare() {
        loadReported = false;
        impressionReported = false;
    }

    public void load(Activity activity) {
        loadAd(activity);
    }

    protected abstract void loadAd(Activity activity);

    public boolean isReady() {
        return false;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void destroy() {
        loadListener = null;
    }

    /**
     * Called once the ad was closed and its owner was told.
     */
    public void release() {
        activityListener = null;
    }

    public synchronized void setLoadListener(AdLoadInternalListener listener) {
        loadListener = listener;
    }

    /**
     * The owner attaches itself once the load has reached its listener, which marks it reported.
     */
    public synchronized void setActivityListener(AdActivityInternalListener listener) {
        activityListener = listener;
        loadReported = true;
    }

    /**
     * True until the load is reported, so a load stored for a listener set later is reported then.
     */
    public synchronized boolean shouldReportLoaded() {
        return !loadReported;
    }

    public synchronized boolean shouldReportImpression() {
        boolean first = !impressionReported;
        impressionReported = true;
        return first;
    }

    public void trackClick() {
        if (network != null && network.clickUrl != null) {
            new UrlLoadTask<>(Void.class).execute(network.clickUrl);
        }
    }

    public void sendRewardCallback(Context context) {
        if (network != null && network.rewardCallbackUrl != null) {
            new UrlLoadTask<>(Void.class).execute(network.rewardCallbackUrl);
        }
    }

    public boolean requiresActivity() {
        return false;
    }

    public boolean isInline() {
        return false;
    }

    public boolean isReusable() {
        return false;
    }

    public boolean isPreloadable() {
        return false;
    }

    public boolean isVideoAd() {
        return false;
    }

    public boolean isBanner() {
        return false;
    }

    public boolean isBannerAd() {
        return false;
    }

    public boolean isFullscreen() {
        return false;
    }

    private synchronized AdLoadInternalListener loadTarget() {
        return loadListener;
    }

    private synchronized AdActivityInternalListener activityTarget() {
        return activityListener;
    }

    public void notifyLoaded() {
        AdLoadInternalListener target = loadTarget();
        if (target != null) target.notifyThatAdIsLoaded(this);
    }

    /**
     * A failure while loading ends the wait; a later one (e.g. on show) goes to the owner.
     */
    public void notifyFailed(Throwable error) {
        AdLoadInternalListener target = loadTarget();
        if (target == null && activityTarget() instanceof AdLoadInternalListener) {
            target = (AdLoadInternalListener) activityTarget();
        }
        if (target != null) target.notifyOfFail(error);
    }

    public void notifyShown() {
        AdActivityInternalListener target = activityTarget();
        if (target != null) target.notifyThatAdIsNowVisible(this);
    }

    public void notifyClicked() {
        AdActivityInternalListener target = activityTarget();
        if (target != null) target.notifyThatAdIsClicked(this);
    }

    public void notifyClosed() {
        AdActivityInternalListener target = activityTarget();
        if (target != null) target.notifyThatAdIsClosed(this);
    }

    public void notifyRewarded() {
        AdActivityInternalListener target = activityTarget();
        if (target != null) target.notifyThatAdIsComplete(this);
    }
}
