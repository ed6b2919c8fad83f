package com.braleno.sdk.listeners;

/**
 * Publisher listener of AMBanner.
 */
public interface AMBannerListener extends OnLoadedListener, OnFailedToLoad, OnShowedListener, OnClickedListener {
}
