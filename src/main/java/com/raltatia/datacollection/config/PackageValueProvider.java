package com.raltatia.datacollection.config;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's package name and version name.
 */
public final class PackageValueProvider implements ContextValueProvider {

    @Override
    public String getPrimaryValue(Context context) {
        return context.getPackageName();
    }

    @Override
    public String getSecondaryValue(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
