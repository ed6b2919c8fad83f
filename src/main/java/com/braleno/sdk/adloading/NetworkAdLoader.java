/*
 * Tracks one ad request for a single ad type and owns the adapter that results from it. requestAd
 * starts an AdLoadTask for AppInfo.getAdUrl(), and the task reports back through the wrapped
 * callback set by setCallback. loadAd takes the adapter chosen for a response and hands it, with
 * the current activity, to the loading listener, which loads it from the partner SDK. The fields
 * are guarded by this object's monitor. setLoadingListener must come before loadAd or requestAd,
 * and setCallback before requestAd, because each new task captures the callback current at that
 * time. state runs from null through LOADING to SUCCESS or ERROR, and destroy sets it to UNKNOWN.
 */
package com.braleno.sdk.adloading;

import android.app.Activity;
import android.content.Context;

import com.braleno.sdk.listeners.SdkAdLoadingInterface;
import com.braleno.sdk.loader.AdLoadTask;
import com.braleno.sdk.loader.AppInfo;
import com.braleno.sdk.loader.LoadTask;
import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.models.AdType;
import com.braleno.sdk.util.Logger;

import java.lang.ref.WeakReference;

public class NetworkAdLoader {

    /**
     * Shared by all loaders; each constructor bumps it, so instanceId numbers loaders from 1 in
     * creation order for log tags.
     */
    private static int instanceCount;
    public final AdType adType;
    private final int instanceId;
    private AdLoadTask loadThread;
    private AdLoadTask.AdPrepareListener callback;
    private SdkAdLoadingInterface loadingListener;
    private int requestCount = 0;
    private AdAdapter adapter;
    private Throwable lastError;
    private LoadState state;
    /**
     * Held weakly so the loader does not keep a finished activity in memory; getActivity returns
     * null once it has been collected.
     */
    private WeakReference<Activity> activityRef;

    public NetworkAdLoader(AdType type) {
        this.adType = type;
        this.instanceCount++;
        this.instanceId = instanceCount;
    }

    /**
     * Replaces the current adapter: the previous one is destroyed first so two partner adapters
     * are never held at once. The activity passed on may be null if it was collected. Throws when
     * no loading listener is set.
     */
    public final synchronized void loadAd(AdAdapter adapter) throws Throwable {
        if (loadingListener == null) {
            throw new IllegalStateException("Interface for loading ad is missing");
        }

        state = LoadState.LOADING;

        if (this.adapter != null) {
            this.adapter.destroy();
        }

        this.adapter = adapter;
        loadingListener.loadAdFromPartnerSdk(this.adapter, getActivity());
    }

    public synchronized void setLoadingListener(SdkAdLoadingInterface interface_) {
        loadingListener = interface_;
    }

    /**
     * Wraps the given listener so the loader's own state and lastError are updated on every
     * result, even when listener is null. The state change is made under the sender's monitor, the
     * same lock its synchronized methods use. The outer listener is then called outside that lock,
     * so it can call back into the loader.
     */
    public synchronized void setCallback(final AdLoadTask.AdPrepareListener listener) {
        callback = new AdLoadTask.AdPrepareListener() {
            @Override
            public void onAdLoaded(NetworkAdLoader sender) {
                synchronized (sender) {
                    sender.state = LoadState.SUCCESS;
                }

                if (listener != null) {
                    listener.onAdLoaded(sender);
                }
            }

            @Override
            public void onAdFailed(NetworkAdLoader sender, Throwable t) {
                synchronized (sender) {
                    sender.state = LoadState.ERROR;
                    sender.lastError = t;
                }

                if (listener != null) {
                    listener.onAdFailed(sender, t);
                }
            }
        };
    }

    public final synchronized AdAdapter getAdapter() {
        return adapter;
    }

    public final Activity getActivity() {
        if (this.activityRef != null) {
            return this.activityRef.get();
        } else {
            return null;
        }
    }

    /**
     * Returns the application context, not the activity, and null when no activity is held.
     */
    public Context getContext() {
        Activity activity = getActivity();
        if (activity == null) return null;
        return activity.getApplicationContext();
    }

    /**
     * Starts a new ad request unless one is already LOADING, in which case the call only logs a
     * warning. The activity is stored first, so even an ignored or rejected request updates
     * activityRef. Throws IllegalStateException when the listener or activity is missing.
     */
    public final synchronized void requestAd(Activity activity, LoadTask.LoadResult<AdResponse> pendingResult) throws RuntimeException {
        setActivity(activity);

        if (loadingListener == null) {
            throw new IllegalStateException("New ad request error, interface for loading an ad is missing");
        } else if (activity == null) {
            throw new IllegalStateException("New ad request error, activity not found");
        } else if (state == LoadState.LOADING) {
            Logger.warn(toString(), "New ad request ignored, ad is already loading!");
            return;
        }

        state = LoadState.LOADING;
        // The adapter reference is cleared and requestCount raised before the task starts, so log
        // tags from toString show the new request number.
        adapter = null;
        requestCount++;

        // Only one load task is kept: an older one is destroyed before its replacement is created.
        if (loadThread != null) {
            Logger.debug(toString(), "New ad request, aborting old thread.");
            loadThread.destroy();
        }

        Logger.debug(toString(), "New ad request, starting thread.");
        loadThread = new AdLoadTask(this, callback);

        if (pendingResult != null) {
            loadThread.setPendingResult(pendingResult);
        }

        loadThread.execute(AppInfo.getAdUrl());
    }

    /**
     * Builds the log tag; for instance 3 on its second request with no adapter it gives "MNW3@2{",
     * then the ad type code, then "} " and the state, with "/" and the adapter name after the code
     * once an adapter is set.
     */
    @Override
    public synchronized String toString() {
        StringBuilder sb = new StringBuilder("MNW")
                .append(instanceId)
                .append("@").append(requestCount)
                .append("{")
                .append(adType.code)
                .append(adapter != null ? "/" + adapter.getName() : "")
                .append("} ")
                .append(state);

        return sb.toString();
    }

    /**
     * Safe to call repeatedly: after the first call loadThread is null and later calls do nothing.
     */
    public final synchronized void cancelRequest() {
        if (loadThread != null) {
            loadThread.destroy();
            loadThread = null;
        }
    }

    public final synchronized void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Sets UNKNOWN first so the log line already shows it, then stops the task and destroys the
     * adapter. With the listener cleared, later loadAd or requestAd calls throw until
     * setLoadingListener is called again.
     */
    public final synchronized void destroy() {
        state = LoadState.UNKNOWN;

        Logger.debug(toString(), "Destroyed");

        cancelRequest();

        if (adapter != null) {
            adapter.destroy();
            adapter = null;
        }

        loadingListener = null;
    }

    public enum LoadState {ERROR, SUCCESS, LOADING, UNKNOWN}

}
