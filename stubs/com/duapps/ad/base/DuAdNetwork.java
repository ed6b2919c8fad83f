// Stand-in for the DU (Baidu) ad SDK: no ad service here.
package com.duapps.ad.base;

import android.content.Context;

public class DuAdNetwork {
    public static void setLaunchChannel(String channel) {
    }

    public static void init(Context context, String placementsJson) {
    }

    public static void setConsentStatus(Context context, boolean consent) {
    }
}
