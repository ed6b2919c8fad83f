/*
 * Plugs the InMobi SDK into the mediation layer. getConfig returns the static NetworkConfig, and
 * getSdkVersion asks InMobiSdk directly. Both initialize and updateGdpr build the same consent
 * JSON through buildConsentParams before passing it to InMobiSdk. Failures on either path are
 * logged under the class's simple name and are not rethrown.
 */
package com.braleno.sdk.mediation.inmobi;

import android.app.Activity;

import com.braleno.sdk.adloading.MediationAdapter;
import com.braleno.sdk.adloading.NetworkConfig;
import com.braleno.sdk.models.AdNetwork;
import com.braleno.sdk.models.InitResponse;
import com.braleno.sdk.util.Logger;
import com.inmobi.sdk.InMobiSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class InMobiAdapter extends MediationAdapter {

    /**
     * Static and shared by every instance; getConfig hands back this same object on each call.
     */
    public static NetworkConfig info = new NetworkConfig.Builder(AdNetwork.INMOBI)
            .setSdkClassName("7.2.1")
            .setClassAvailability("com.inmobi.sdk.InMobiSdk")
            .addExtra("picasso", "com.squareup.picasso.Picasso")
            .addExtra("android recycleview", "android.support.v7.widget.RecyclerView")
            .addPermission("com.inmobi.rendering.InMobiAdActivity")
            .addCredential("android.permission.ACCESS_FINE_LOCATION")
            .addCredential("android.permission.ACCESS_WIFI_STATE")
            .addCredential("android.permission.CHANGE_WIFI_STATE")
            .addCredential("android.permission.READ_CALENDAR")
            .addCredential("android.permission.WRITE_CALENDAR")
            .addCredential("android.permission.WRITE_EXTERNAL_STORAGE")
            .setTestMode(false)
            .build();

    @Override
    public NetworkConfig getConfig() {
        return info;
    }

    @Override
    public String getSdkVersion() {
        return InMobiSdk.getVersion();
    }

    @Override
    public void initialize(Activity activity, InitResponse.InitParams initParams, boolean hasGdprConsent) {
        // Catching Throwable means a JSONException from buildConsentParams, or any error thrown
        // inside InMobiSdk.init, is only logged, and initialize returns normally.
        try {
            JSONObject params = buildConsentParams(hasGdprConsent);
            InMobiSdk.init(activity, initParams.appKey, params);
        } catch (Throwable t) {
            Logger.error(InMobiAdapter.class.getSimpleName(), null, t);
        }
    }

    @Override
    public void updateGdpr(Activity activity, InitResponse.InitParams initParams, boolean hasGdprConsent) {
        try {
            // Uses the same payload as initialize, so a later consent change sends the identical
            // key set with only the boolean changed.
            InMobiSdk.updateGDPRConsent(buildConsentParams(hasGdprConsent));
        } catch (Throwable t) {
            Logger.error(InMobiAdapter.class.getSimpleName(), null, t);
        }
    }

    /**
     * The "gdpr" value is always the string "1" and only the boolean varies; for example, false
     * gives {"gdpr_consent_available":false,"gdpr":"1"}. JSONException is declared rather than
     * handled here, and both callers catch it.
     */
    public static JSONObject buildConsentParams(boolean hasGdprConsent) throws JSONException {
        return new JSONObject()
                .put("gdpr_consent_available", hasGdprConsent)
                .put("gdpr", "1");
    }
}
