/*
 * Describes the Baidu network and initializes its SDK from the placement list. On API levels below
 * 28, initialize sets consent and the launch channel. It then groups placement IDs by ad type into
 * one JSON string that is given to both the general and the video SDK init. Errors while building
 * that string or from either init are logged, not thrown.
 */
package com.braleno.sdk.mediation.baidu;

import android.app.Activity;
import android.os.Build;

import com.braleno.sdk.adloading.MediationAdapter;
import com.braleno.sdk.adloading.NetworkConfig;
import com.braleno.sdk.models.AdNetwork;
import com.braleno.sdk.models.InitResponse;
import com.braleno.sdk.util.Logger;
import com.duapps.ad.base.DuAdNetwork;
import com.duapps.ad.base.v;
import com.duapps.ad.video.DuVideoAdSDK;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaiduAdapter extends MediationAdapter {
    public static NetworkConfig info = new NetworkConfig.Builder(AdNetwork.BAIDU)
            .setSdkClassName("1.1.1.8")
            .setClassAvailability("com.duapps.ad.base.DuAdNetwork")
            .addPermission("com.duapps.ad.InterstitialAdActivity")
            .addPermission("com.duapps.ad.video.VideoFullScreenActivity")
            .addPermission("com.duapps.ad.offerwall.ui.OfferWallAct")
            .addPlacement("com.duapps.ad.video.NetworkStateReceiver")
            .addPlacement("com.duapps.ad.base.PackageAddReceiver")
            .addGdprKey("com.duapps.ad.stats.DuAdCacheProvider")
            .setTestMode(true)
            .build();

    @Override
    public NetworkConfig getConfig() {
        return info;
    }

    @Override
    public String getSdkVersion() {
        // Returned straight from the SDK's static field v.a, with no reflection or fallback.
        return v.a;
    }

    @Override
    public void initialize(Activity activity, InitResponse.InitParams params, boolean tagForChildDirectedTreatment) {
        // Not initialized on Android 9 (API 28) and above
        if (Build.VERSION.SDK_INT >= 28) {
            // Returning here also skips updateGdpr, so on API 28 and above no consent
            // reaches the SDK.
            return;
        }
        // Consent is set before either init call, so the SDK starts with it.
        updateGdpr(activity, params, tagForChildDirectedTreatment);
        // This call and updateGdpr run outside the try block, so their exceptions reach the caller
        // instead of being logged.
        DuAdNetwork.setLaunchChannel("braleno");
        try {
            JSONObject json;
            JSONArray banners = null;
            JSONArray videos = null;
            JSONObject object;
            // Example: a banner with ID 11, an interstitial with ID 12 and a rewarded video with
            // ID 13 give {"native":[{"pid":11},{"pid":12}],"video":[{"pid":13}]}; other ad types
            // are skipped.
            for (InitResponse.Placement placement : params.placements) {

                object = new JSONObject().put("pid", placement.placementId);
                switch (placement.adType) {
                    case REWARDED_VIDEO:
                        // The arrays are created lazily, so a category with no placements leaves
                        // its key out; with no matching placements the string is "{}".
                        if (videos == null) videos = new JSONArray();
                        videos.put(object);
                        break;
                    case BANNER:
                    case INTERSTITIAL:
                        if (banners == null) banners = new JSONArray();
                        banners.put(object);
                        break;
                }
            }
            json = new JSONObject();
            if (banners != null) json.put("native", banners);
            if (videos != null) json.put("video", videos);
            DuAdNetwork.init(activity, json.toString());
            // Both SDK entry points get the same string, so each sees both the native and the
            // video lists.
            DuVideoAdSDK.init(activity, json.toString());
        } catch (Throwable i) {
            // Catching Throwable also covers a null placement list; the message argument is null,
            // so only the throwable is logged.
            Logger.error(BaiduAdapter.class.getSimpleName(), null, i);
        }
    }

    @Override
    public void updateGdpr(Activity activity, InitResponse.InitParams params, boolean CCPACancelSale) {
        // The flag is passed unchanged to setConsentStatus.
        DuAdNetwork.setConsentStatus(activity, CCPACancelSale);
    }
}
