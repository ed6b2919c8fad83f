package com.braleno.sdk.listeners;

/**
 * Told when an ad has loaded, with the reward it offers.
 */
public interface OnLoadedRewardListener extends AdListener {
    void onLoaded(String currency, String amount);
}
