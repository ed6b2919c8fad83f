// Stand-in for the InMobi SDK: no ad service here; ads never load.
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

public class InMobiSdk {
    public static void init(Context context, String accountId, JSONObject consent) {
    }

    public static void updateGDPRConsent(JSONObject consent) {
    }

    public static String getVersion() {
        return "7.2.1";
    }
}
