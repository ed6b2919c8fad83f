package com.branevel;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;

/**
 * What the config request says about the host app, and the config used before one is stored.
 */
final class DeviceIdentity {

    private DeviceIdentity() {
    }

    /** The host app's package name. */
    static String getDeviceKey(Context context) {
        return context.getPackageName();
    }

    /** The host app's version code, 0 when the package manager doesn't know it. */
    static int getVariant(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** An empty config. */
    static Bundle2 createCredentials(Context context) {
        return new MapSettings(new HashMap(), null);
    }
}
