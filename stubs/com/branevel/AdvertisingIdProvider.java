/*
 * Stand-in for the wrapper around Google Play services' advertising id (Play services are not
 * available here). Like the real client without Play services, it throws.
 */
package com.branevel;

import android.content.Context;

import java.io.IOException;

final class AdvertisingIdProvider {

    static final class AdvertisingInfo {
        boolean limitAdTrackingEnabled;
        String advertisingId;
    }

    private AdvertisingIdProvider() {
    }

    static AdvertisingInfo getInfo(Context context) throws Exception {
        throw new IOException("Google Play services are not available");
    }
}
