// Stand-in for the DU video SDK.
package com.duapps.ad.video;

import android.content.Context;

public class DuVideoAdSDK {
    public static void init(Context context, String placementsJson) {
    }
}
