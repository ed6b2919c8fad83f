/*
 * Stand-in for a DexGuard root-detection internal (not in the tree): the device traits and build
 * strings that RootDetector checks. No traits are reported. Only the members that RootDetector uses.
 */
package com.branevel.guardsquare.dexguard.runtime.detection;

import android.os.Build;

import java.util.HashSet;
import java.util.Set;

final class c_2 {
    static final Object c = new Object();

    private c_2() {
    }

    static Set c(AntiHooking$HookInfo info) {
        return new HashSet();
    }

    static String d(AntiHooking$HookInfo info) {
        return Build.TAGS;
    }

    static String e(AntiHooking$HookInfo info) {
        return Build.FINGERPRINT;
    }
}
