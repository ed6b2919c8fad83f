// Stand-in for the AdColony SDK (shrunk names kept): configure a(...) reports success; requests never fill.
package com.adcolony.sdk;

import android.app.Activity;

public class AdColony {
    public static boolean a(Activity activity, i options, String appId, String... zoneIds) {
        return activity != null && appId != null;
    }

    public static boolean a(g_2 rewardListener) {
        return true;
    }

    public static boolean a(String zoneId, d_2 listener) {
        return true;
    }
}
