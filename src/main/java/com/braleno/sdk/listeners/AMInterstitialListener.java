package com.braleno.sdk.listeners;

/**
 * Publisher listener of AMInterstitial.
 */
public interface AMInterstitialListener extends OnLoadedListener, OnFailedToLoad, OnShowedListener, OnClickedListener, OnClosedListener {
}
