/*
 * Plugs the myTarget SDK into the mediation layer. A shared static NetworkConfig describes the
 * network, and the SDK version is read by reflection. Initialization only passes the consent flag
 * on, so initialize and updateGdpr both end in the same single call.
 */
package com.braleno.sdk.mediation.mytarget;

import android.app.Activity;

import com.braleno.sdk.adloading.MediationAdapter;
import com.braleno.sdk.adloading.NetworkConfig;
import com.braleno.sdk.models.AdNetwork;
import com.braleno.sdk.models.InitResponse;
import com.braleno.sdk.util.Reflection;
import com.my.target.common.MyTargetPrivacy;
import com.my.target.common.MyTargetVersion;

public class MyTargetAdapter extends MediationAdapter {
    /**
     * Built once when the class loads and shared by every instance; getConfig returns this same
     * object each time.
     */
    public static NetworkConfig adapterInfo = new NetworkConfig.Builder(AdNetwork.MYTARGET)
            .setSdkClassName("5.1.2").setClassAvailability("com.my.target.common.MyTargetVersion")
            .addExtra("android recycleview","android.support.v7.widget.RecyclerView").addPermission("com.my.target.common.MyTargetActivity")
            .setTestMode(true).build();

    @Override
    public NetworkConfig getConfig() {
        return adapterInfo;
    }

    @Override
    public String getSdkVersion() throws Throwable {
        // Reads the static VERSION field by name at runtime. A reflection failure, or a field
        // value that is not a String, propagates to the caller as a Throwable.
        return (String) Reflection.getStaticField(MyTargetVersion.class.getName(), "VERSION");
    }

    @Override
    public void initialize(Activity activity, InitResponse.InitParams params, boolean gdprConsent) {
        updateGdpr(activity, params, gdprConsent);
    }

    @Override
    public void updateGdpr(Activity activity, InitResponse.InitParams params, boolean gdprConsent) {
        MyTargetPrivacy.setUserConsent(gdprConsent);
    }

}
