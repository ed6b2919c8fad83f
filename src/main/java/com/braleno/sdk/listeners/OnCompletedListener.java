package com.braleno.sdk.listeners;

/**
 * Told when a rewarded ad was watched to the end, with the reward.
 */
public interface OnCompletedListener extends AdListener {
    void onCompleted(String currency, String amount);
}
