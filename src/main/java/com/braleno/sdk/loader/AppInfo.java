package com.braleno.sdk.loader;

import android.content.Context;
import android.os.Build;

import com.braleno.sdk.AMSDK;
import com.braleno.sdk.models.AdType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app key, the ad server setting, and the request body sent to it.
 */
public final class AppInfo {
    private static String appKey;
    private static String serverUrl = "https://exchange.ads.example";

    private AppInfo() {
    }

    public static synchronized void setAppKey(String key) {
        appKey = key;
    }

    public static synchronized String getAppKey() {
        return appKey;
    }

    /**
     * Base address of the ad server; /init and /ad are under it.
     */
    public static synchronized void setServerUrl(String url) {
        serverUrl = url;
    }

    public static synchronized String getInitUrl() {
        return serverUrl + "/init";
    }

    public static synchronized String getAdUrl() {
        return serverUrl + "/ad";
    }

    /**
     * JSON body of a request; adType is null for the settings request.
     */
    public static String build(Context context, AdType adType) {
        try {
            JSONObject body = new JSONObject()
                    .put("appKey", getAppKey())
                    .put("sdkVersion", AMSDK.getVersion())
                    .put("os", "android " + Build.VERSION.SDK_INT)
                    .put("package", context == null ? null : context.getPackageName())
                    .put("gdprConsent", context == null ? null : AMSDK.getGdprConsent(context).name())
                    .put("testMode", AMSDK.isTestMode())
                    .put("userId", AMSDK.getUserIdentifier());
            if (adType != null) {
                body.put("adType", adType.code);
            }
            return body.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
