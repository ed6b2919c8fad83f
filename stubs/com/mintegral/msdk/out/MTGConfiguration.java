// Stand-in for Mintegral's version constant ("platform_version").
package com.mintegral.msdk.out;

public final class MTGConfiguration {
    public static final String SDK_VERSION = "MAL_9.0.3";
}
