/*
 * Stand-in for the job API choice of the repackaged android-job library (not in the tree, and an
 * AAR only). Only the members that the code calls: the API that the device's OS level offers.
 */
package com.branevel.com.evernote.android.job;

import android.content.Context;
import android.os.Build;

public enum JobApi {
    V_24, V_21, V_19, V_14, GCM;

    public static JobApi getDefault(Context context) {
        if (Build.VERSION.SDK_INT >= 24) {
            return V_24;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            return V_21;
        }
        return Build.VERSION.SDK_INT >= 19 ? V_19 : V_14;
    }
}
