package com.braleno.sdk.listeners;

/**
 * Publisher listener of AMRewardedVideo.
 */
public interface AMRewardedListener extends OnLoadedRewardListener, OnFailedToLoad, OnShowedListener, OnClickedListener, OnClosedListener, OnCompletedListener {
}
