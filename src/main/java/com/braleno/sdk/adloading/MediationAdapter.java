package com.braleno.sdk.adloading;

import android.app.Activity;

import com.braleno.sdk.models.InitResponse;

/**
 * Starts one partner SDK from the settings and passes consent on to it.
 */
public abstract class MediationAdapter {

    public abstract NetworkConfig getConfig();

    public abstract String getSdkVersion() throws Throwable;

    public abstract void initialize(Activity activity, InitResponse.InitParams params, boolean gdprConsent);

    public abstract void updateGdpr(Activity activity, InitResponse.InitParams params, boolean gdprConsent);
}
