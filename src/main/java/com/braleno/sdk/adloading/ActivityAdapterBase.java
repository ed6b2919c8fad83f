package com.braleno.sdk.adloading;

import android.app.Activity;

import com.braleno.sdk.errors.AdLoadException;
import com.braleno.sdk.models.AdResponse;

/**
 * Full-screen ad. The default serves an API ad: it is ready when the server sent its content, and
 * launch shows it.
 */
public abstract class ActivityAdapterBase extends AdAdapter {

    protected ActivityAdapterBase(AdResponse.MediationNetwork network) {
        super(network);
    }

    @Override
    protected void loadAd(Activity activity) {
        if (isReady()) {
            notifyLoaded();
        } else {
            notifyFailed(new AdLoadException("No content for " + getNetworkName()));
        }
    }

    @Override
    public boolean isReady() {
        return getNetwork().content != null && getNetwork().content.data != null;
    }

    public void show(Activity activity) {
        showAd(activity);
    }

    public void showAd(Activity activity) {
        launch(activity);
    }

    public void launch(Activity activity) {
    }

    /**
     * Called by the activity that shows this ad once it is created.
     */
    public void attachActivity(Activity activity) {
        onActivityCreated(activity);
        notifyShown();
    }

    protected void onActivityCreated(Activity activity) {
    }

    public void onActivityClicked() {
        notifyClicked();
    }

    public void onActivityClosed() {
        notifyClosed();
    }
}
