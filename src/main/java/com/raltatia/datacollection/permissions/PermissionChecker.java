package com.raltatia.datacollection.permissions;

import android.os.Build;

public final class PermissionChecker
{
    private final PermissionProvider impl;
    
    PermissionChecker(final byte b) {
        this();
    }
    
    /**
     * The provider is chosen once, when the singleton is first used.
     */
    private PermissionChecker() {
        new SdkVersionHolder();
        final PermissionProvider impl;
        // Apps targeting API 22 or lower on Marshmallow and later need a different permission check
        if (SdkVersionHolder.targetSdk != -1 && SdkVersionHolder.targetSdk <= 22 && Build.VERSION.SDK_INT >= 23) {
            impl = new LegacyPermissionProvider();
        }
        else {
            impl = new DefaultPermissionProvider();
        }
        this.impl = impl;
    }
    
    public static PermissionChecker getInstance() {
        return Holder.INSTANCE;
    }
    
    public final int checkPermission(final String s) {
        return this.impl.checkPermission(s);
    }
    
    public final boolean isGranted(final String s) {
        // Only a result of 0 counts as granted.
        return this.impl.checkPermission(s) == 0;
    }
    
    public final boolean hasLocationPermission() {
        // Either fine or coarse location is enough.
        return this.isGranted("android.permission.ACCESS_FINE_LOCATION") || this.isGranted("android.permission.ACCESS_COARSE_LOCATION");
    }
    
    public final boolean canScanWifi() {
        // Needs CHANGE_WIFI_STATE and also a location permission.
        return this.isGranted("android.permission.CHANGE_WIFI_STATE") && this.hasLocationPermission();
    }
    
    static final class Holder
    {
        private static final PermissionChecker INSTANCE;
        
        static {
            INSTANCE = new PermissionChecker((byte)0);
        }
    }
}
