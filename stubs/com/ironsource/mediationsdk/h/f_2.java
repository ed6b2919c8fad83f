// Stand-in for IronSource's utilities (shrunk name kept): d() is the SDK version.
package com.ironsource.mediationsdk.h;

public class f_2 {
    public static String d() {
        return "6.7.12";
    }
}
