// Stand-in for the IronSource SDK (shrunk names kept): no ad service here; nothing is ever available.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.f.h;
import com.ironsource.mediationsdk.f.q;

public class IronSource {
    /** Ad units (AD_UNIT). */
    public enum a_2 {
        REWARDED_VIDEO, INTERSTITIAL, BANNER
    }

    /** init */
    public static void a(Activity activity, String appKey, a_2... adUnits) {
    }

    /** consent */
    public static void a(boolean consent) {
    }

    /** createBanner */
    public static l a(Activity activity, h_2 size) {
        return new l(activity);
    }

    /** loadBanner */
    public static void a(l banner, String placement) {
    }

    /** destroyBanner */
    public static void a(l banner) {
    }

    /** interstitial listener */
    public static void a(h listener) {
    }

    /** rewarded video listener */
    public static void a(q listener) {
    }

    /** rewarded video available */
    public static boolean a() {
        return false;
    }

    /** show rewarded video */
    public static void a(String placement) {
    }

    /** load interstitial */
    public static void b() {
    }

    /** rewarded placement capped */
    public static boolean b(String placement) {
        return false;
    }

    /** interstitial ready */
    public static boolean c() {
        return false;
    }

    /** show interstitial */
    public static void c(String placement) {
    }

    /** interstitial placement capped */
    public static boolean d(String placement) {
        return false;
    }
}
