package com.braleno.sdk.listeners;

/**
 * Told when an ad has loaded.
 */
public interface OnLoadedListener extends AdListener {
    void onLoaded();
}
