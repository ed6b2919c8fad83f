package com.braleno.sdk.listeners;

import com.braleno.sdk.adloading.Ad2;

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
    void notifyThatAdIsClicked(Ad2 ad);

    void notifyThatAdIsClosed(Ad2 ad);

    void notifyThatAdIsNowVisible(Ad2 ad);

    void notifyThatAdIsComplete(Ad2 ad);
}
