/*
 * Holds an int and two strings in final fields, and a() joins the two strings. The nested enum
 * lists fullscreen, rewarded and browser presentation kinds.
 */
package com.facebook.ads.internal.t;

public class b_2 {
    public final int a;
    public final String b;
    public final String c;

    public enum a_2 {
        INTERSTITIAL_WEB_VIEW,
        INTERSTITIAL_OLD_NATIVE_VIDEO,
        INTERSTITIAL_NATIVE_VIDEO,
        INTERSTITIAL_NATIVE_IMAGE,
        INTERSTITIAL_NATIVE_CAROUSEL,
        INTERSTITIAL_NATIVE_PLAYABLE,
        FULL_SCREEN_VIDEO,
        REWARDED_VIDEO,
        REWARDED_PLAYABLE,
        REWARDED_VIDEO_CHOOSE_YOUR_OWN_AD,
        BROWSER,
    }

    public b_2(
            int type,
            String name,
            String label) {
        this.a = type;
        this.b = name;
        this.c = label;
    }

    /**
     * Joins b, one space, then c; a null field prints as null, so b="Ad" and c=null give "Ad
     * null".
     */
    public String a() {
        return this.b + " " + this.c;
    }
}
