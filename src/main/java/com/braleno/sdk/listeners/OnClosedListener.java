package com.braleno.sdk.listeners;

/**
 * Told when a full-screen ad is closed.
 */
public interface OnClosedListener extends AdListener {
    void onClosed();
}
