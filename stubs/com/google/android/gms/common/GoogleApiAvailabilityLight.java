// Stand-in for Google Play services' GoogleApiAvailabilityLight: the version code of the services here.
package com.google.android.gms.common;

public class GoogleApiAvailabilityLight {
    public static final int GOOGLE_PLAY_SERVICES_VERSION_CODE = 9877000;
}
