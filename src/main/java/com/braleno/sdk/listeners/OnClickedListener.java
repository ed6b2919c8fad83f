package com.braleno.sdk.listeners;

/**
 * Told when an ad is clicked.
 */
public interface OnClickedListener extends AdListener {
    void onClicked();
}
