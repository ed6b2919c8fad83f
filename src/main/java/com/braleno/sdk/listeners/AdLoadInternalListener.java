package com.braleno.sdk.listeners;

import com.braleno.sdk.adloading.Ad2;

/**
 * Internal event listener notified when ad is loaded or fails to load
 */

public interface AdLoadInternalListener {

    void notifyThatAdIsLoaded(Ad2 ad);

    /**
     * Receives the failure cause instead of an ad.
     */
    void notifyOfFail(Throwable ex);
}
