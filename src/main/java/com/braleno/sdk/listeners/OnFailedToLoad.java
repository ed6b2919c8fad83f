package com.braleno.sdk.listeners;

import com.braleno.sdk.models.AMError;

/**
 * Told when an ad failed to load or show.
 */
public interface OnFailedToLoad extends AdListener {
    void onFailed(AMError error);
}
