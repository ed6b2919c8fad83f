package com.braleno.sdk.listeners;

/**
 * Told when an ad is seen on screen.
 */
public interface OnShowedListener extends AdListener {
    void onShowed();
}
