// Stand-in for the DU SDK's version holder (shrunk name kept): a is the version.
package com.duapps.ad.base;

public class v {
    public static final String a = "1.2.0";
}
