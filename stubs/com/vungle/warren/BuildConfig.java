// Stand-in for the Vungle SDK's BuildConfig.
package com.vungle.warren;

public final class BuildConfig {
    public static final String VERSION_NAME = "6.3.12";
}
