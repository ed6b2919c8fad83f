/*
 * Base for an ad of one AdType that drives a NetworkAdLoader and passes adapter events on to the
 * listener AMSDK holds for that type. Loading asks the loader for an ad with loadListener as its
 * callback, and success arrives at notifyThatAdIsLoaded. That method reports to the listener and
 * then sets this object as the adapter's activity listener, so the adapter's later show, click,
 * complete and close events can reach the notify methods here. The state field tracks the
 * lifecycle and is read by the is* queries. A load or failure that found no listener is remembered
 * in loadPending or lastError, and resume replays it.
 */
package com.braleno.sdk.ads;

import android.app.Activity;

import com.braleno.sdk.AMSDK;
import com.braleno.sdk.adloading.AdAdapter;
import com.braleno.sdk.adloading.NetworkAdLoader;
import com.braleno.sdk.errors.AdLoadException;
import com.braleno.sdk.errors.AdNotReadyException;
import com.braleno.sdk.errors.CommunicationException;
import com.braleno.sdk.errors.ConnectionException;
import com.braleno.sdk.listeners.AdActivityInternalListener;
import com.braleno.sdk.listeners.AdListener;
import com.braleno.sdk.listeners.AdLoadInternalListener;
import com.braleno.sdk.listeners.OnClickedListener;
import com.braleno.sdk.listeners.OnClosedListener;
import com.braleno.sdk.listeners.OnCompletedListener;
import com.braleno.sdk.listeners.OnFailedToLoad;
import com.braleno.sdk.listeners.OnLoadedListener;
import com.braleno.sdk.listeners.OnLoadedRewardListener;
import com.braleno.sdk.listeners.OnShowedListener;
import com.braleno.sdk.loader.AdLoadTask;
import com.braleno.sdk.loader.LoadTask;
import com.braleno.sdk.models.AMError;
import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.models.AdType;
import com.braleno.sdk.util.Logger;
import com.braleno.sdk.util.ThreadHelper;

public abstract class BaseAd implements AdActivityInternalListener, AdLoadInternalListener {
    public final String tag = getClass().getSimpleName();
    public final AdType adType;
    private NetworkAdLoader adContainer;
    private AdState state = AdState.NOT_DEFINED;
    // Set when a loaded ad could not be reported because no listener was registered yet
    private boolean loadPending = false;
    private Throwable lastError;
    /**
     * Because loading sets state to LOADING, a failure during an ordinary load goes to
     * notifyOfFail. The 200 ms reload only runs if the state had already moved to NOT_DEFINED,
     * READY_TO_DISPLAY or AD_IS_DISPLAYED when the failure arrived.
     */
    private AdLoadTask.AdPrepareListener loadListener = new AdLoadTask.AdPrepareListener() {
        @Override
        public void onAdLoaded(NetworkAdLoader container) {
            notifyThatAdIsLoaded(container.getAdapter());
        }

        @Override
        public void onAdFailed(final NetworkAdLoader container, Throwable error) {
            if (BaseAd.this.isInUse()) {
                // Retry shortly instead of reporting the failure
                ThreadHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BaseAd.this.load(container.getActivity());
                    }
                }, 200L);
            } else {
                notifyOfFail(error);
            }
        }
    };

    protected BaseAd(AdType adType, NetworkAdLoader adContainer) {
        this.adType = adType;
        this.adContainer = adContainer;
    }

    @Override
    public void notifyThatAdIsNowVisible(AdAdapter adapter) {
        state = AdState.AD_IS_DISPLAYED;
        // The state becomes AD_IS_DISPLAYED even when the adapter reports no impression; only the
        // log and the listener call are skipped.
        if (adapter.shouldReportImpression()) {
            Logger.info(String.format("Ad (%s/%s) is visible", adType.code, adapter.getNetworkName()));
            AdListener listener = AMSDK.getListener(adType);
            if (listener instanceof OnShowedListener) {
                ((OnShowedListener) listener).onShowed();
            }
        }
    }

    @Override
    public void notifyThatAdIsClicked(AdAdapter adapter) {
        Logger.info(String.format("Ad (%s/%s) is clicked", adType.code, adapter.getNetworkName()));
        adapter.trackClick();
        AdListener listener = AMSDK.getListener(adType);
        if (listener instanceof OnClickedListener) {
            ((OnClickedListener) listener).onClicked();
        }
    }

    @Override
    public void notifyThatAdIsClosed(AdAdapter adapter) {
        state = AdState.CLOSED;
        Logger.info(String.format("Ad (%s/%s) is closed", adType.code, adapter.getNetworkName()));
        AdListener listener = AMSDK.getListener(adType);
        if (listener instanceof OnClosedListener) {
            ((OnClosedListener) listener).onClosed();
        }

        // Released only after the listener is told, so the adapter is still intact during
        // onClosed.
        adapter.release();
    }

    @Override
    public void notifyThatAdIsComplete(AdAdapter adapter) {
        Logger.info(String.format("Ad (%s/%s) is complete", adType.code, adapter.getNetworkName()));
        AdListener listener = AMSDK.getListener(adType);
        if (listener instanceof OnCompletedListener) {
            String currency = adapter.getAdData().rewardCurrency;
            String amount = adapter.getAdData().rewardAmount;
            Activity activity = null;
            if (adContainer != null) {
                activity = adContainer.getActivity();
            }
            // The reward callback needs a rewarded video, a live activity and a user identifier.
            // onCompleted still fires without them, but only for an OnCompletedListener.
            if (activity != null && adType == AdType.REWARDED_VIDEO && AMSDK.getUserIdentifier() != null) {
                adapter.sendRewardCallback(activity.getApplicationContext());
            }

            ((OnCompletedListener) listener).onCompleted(currency, amount);
        }
    }

    @Override
    public void notifyThatAdIsLoaded(AdAdapter adapter) {
        // loadPending forces the report when resume replays a load, even if the adapter would not
        // report again. On a failed dispatch the early return also skips setActivityListener, so
        // the adapter gets no activity listener until some listener accepts the load.
        if (adapter.shouldReportLoaded() || loadPending) {
            Logger.info(String.format("Ad (%s/%s) is loaded", adType.code, adapter.getNetworkName()));

            if (!dispatchLoaded(adapter.getAdData().rewardCurrency, adapter.getAdData().rewardAmount)) {
                loadPending = true;
                return;
            }
            loadPending = false;
        }

        adapter.setActivityListener((AdActivityInternalListener) this);
    }

    /**
     * Returns whether a listener took the event; READY_TO_DISPLAY is set either way. A listener
     * that is both kinds gets only the reward variant.
     */
    public boolean dispatchLoaded(String currency, String amount) {
        state = AdState.READY_TO_DISPLAY;

        AdListener listener = AMSDK.getListener(adType);
        if (listener instanceof OnLoadedRewardListener) {
            ((OnLoadedRewardListener) listener).onLoaded(currency, amount);
            return true;
        } else if (listener instanceof OnLoadedListener) {
            ((OnLoadedListener) listener).onLoaded();
            return true;
        }

        return false;
    }

    @Override
    public void notifyOfFail(Throwable error) {
        // Compared by identity, so when resume replays the same stored error it is not logged a
        // second time.
        if (lastError != error) {
            Logger.error("Failed to load|show (" + adType.code + ") ad: \n" + Logger.stackTrace(error));
        }

        // An unhandled error is kept for resume; a handled one clears any stored error.
        if (dispatchFailed(error)) {
            lastError = null;
        } else {
            lastError = error;
        }
    }

    /**
     * Sets ERROR even when no listener is present; mapError turns the throwable into the public
     * error code.
     */
    public boolean dispatchFailed(Throwable error) {
        state = AdState.ERROR;

        AdListener listener = AMSDK.getListener(adType);
        if (listener instanceof OnFailedToLoad) {
            ((OnFailedToLoad) listener).onFailed(mapError(error));
            return true;
        }

        return false;
    }

    /**
     * Errors take priority over a pending load. If the pending load has no current adapter left,
     * the pending flag is simply cleared, so nothing is reported.
     */
    public final void resume() {
        if (lastError != null) {
            notifyOfFail(lastError);
        } else if (loadPending) {
            AdAdapter adapter = getCurrentAd();
            if (adapter != null) {
                notifyThatAdIsLoaded(adapter);
            } else {
                loadPending = false;
            }
        }
    }

    protected void load(Activity activity) {
        loadWithCallback(activity, null);
    }

    protected void loadWithCallback(Activity activity, LoadTask.LoadResult<AdResponse> callback) {
        // Refuses only once init has finished and failed; while init is still running the request
        // goes ahead. On refusal the state is left as it was.
        if (!AMSDK.isInitSuccess() && AMSDK.isInitFinished()) {
            AdListener listener = AMSDK.getListener(adType);
            if (listener instanceof OnFailedToLoad) {
                ((OnFailedToLoad) listener).onFailed(AMError.NOT_INIT);
            }
            return;
        }

        state = AdState.LOADING;
        // The callback is set before requesting, so a result delivered during requestAd still
        // reaches loadListener.
        adContainer.setCallback(loadListener);
        adContainer.requestAd(activity, callback);
    }

    /**
     * After this, adContainer is null and getActivity returns null.
     */
    protected void destroy() {
        if (adContainer != null) {
            adContainer.destroy();
            adContainer = null;
        }

        loadListener = null;
    }

    public NetworkAdLoader getAdContainer() {
        return adContainer;
    }

    public Activity getActivity() {
        if(adContainer == null) {
            return null;
        }
        return adContainer.getActivity();
    }

    /**
     * Because isActive already covers AD_IS_DISPLAYED, this equals isActive.
     */
    private boolean isInUse() {
        return isActive() || isDisplayed();
    }

    /**
     * True for NOT_DEFINED, READY_TO_DISPLAY and AD_IS_DISPLAYED.
     */
    public boolean isActive() {
        return state != AdState.LOADING && state != AdState.CLOSED && state != AdState.ERROR;
    }

    public boolean isDisplayed() {
        return state == AdState.AD_IS_DISPLAYED;
    }

    public boolean isLoading() {
        return state == AdState.LOADING;
    }

    public boolean hasError() {
        return state == AdState.ERROR;
    }

    protected abstract AdAdapter getCurrentAd();

    /**
     * For example, a ConnectionException maps to COMUNICATION_ERROR, and any exception type not
     * checked here, such as an IllegalStateException, maps to INTERNAL_ERROR.
     */
    protected AMError mapError(Throwable error) {
        if (error instanceof AdLoadException) {
            return AMError.NO_ADS;
        } else if (error instanceof CommunicationException || error instanceof ConnectionException) {
            return AMError.COMUNICATION_ERROR;
        } else if (error instanceof AdNotReadyException) {
            return AMError.AD_NOT_READY;
        } else {
            return AMError.INTERNAL_ERROR;
        }
    }

    /**
     * Returns this same object, which receives the activity events.
     */
    public AdActivityInternalListener getInternalListener() {
        return this;
    }

    public enum AdState {
        NOT_DEFINED, LOADING, READY_TO_DISPLAY, ERROR, AD_IS_DISPLAYED, CLOSED
    }
}
