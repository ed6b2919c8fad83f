package com.braleno.sdk.listeners;

import android.app.Activity;

import com.braleno.sdk.adloading.AdAdapter;

/**
 * Connecting of SDK with Network Partner
 * <p>
 * requests ad data from the Network Partner SDK
 * </p>
 */

public interface SdkAdLoadingInterface {

    /**
     * Receiving of ad data from partner SDK
     */
    void loadAdFromPartnerSdk(AdAdapter ad, Activity activity) throws Throwable;

}
