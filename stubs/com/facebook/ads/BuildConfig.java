// Stand-in for the Facebook Audience Network SDK's BuildConfig (shrunk SDK names kept).
package com.facebook.ads;

public final class BuildConfig {
    public static final String VERSION_NAME = "5.1.0";
}
