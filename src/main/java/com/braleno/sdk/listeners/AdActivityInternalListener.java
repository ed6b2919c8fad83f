package com.braleno.sdk.listeners;

import com.braleno.sdk.adloading.AdAdapter;

/**
 * Internal listener:
 * <p>
 * provides notification about ad state
 * </p>
 */
public interface AdActivityInternalListener {

    /**
     * Each callback receives the ad whose state changed.
     */
    void notifyThatAdIsClicked(AdAdapter ad);

    void notifyThatAdIsClosed(AdAdapter ad);

    void notifyThatAdIsNowVisible(AdAdapter ad);

    void notifyThatAdIsComplete(AdAdapter ad);
}
