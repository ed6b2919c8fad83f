package com.braleno.sdk.listeners;

import com.braleno.sdk.adloading.AdAdapter;

/**
 * Internal event listener notified when ad is loaded or fails to load
 */

public interface AdLoadInternalListener {

    void notifyThatAdIsLoaded(AdAdapter ad);

    /**
     * Receives the failure cause instead of an ad.
     */
    void notifyOfFail(Throwable ex);
}
