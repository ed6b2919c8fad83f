/*
 * Reports the app as unlocked when the unlocker package is installed and signed with the same key
 * as this app. One shared instance is kept, and each constructor call replaces it.
 */
package com.soltevan.audiodroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

public final class LicenseChecker {
    
    private boolean unlocked;
    private SharedPreferences prefs;
    private Context context;
    private static LicenseChecker instance;
    
    public LicenseChecker(Context context) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        unlocked = checkSignature();
        instance = this;
    }

    public final boolean isUnlocked() {
        // Re-check the signature on every call
        unlocked = checkSignature();
        return unlocked;
    }
    
    private boolean checkSignature() {
        return (context.getPackageManager().checkSignatures(context.getPackageName(), "com.soltevan.audiodroidunlocker") == PackageManager.SIGNATURE_MATCH);
    }
    
    public static LicenseChecker getInstance(Context context) {
        if (instance == null) {
            instance = new LicenseChecker(context);
        }
        return instance;
    }
}
