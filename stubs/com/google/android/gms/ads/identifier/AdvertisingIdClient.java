// Stand-in for Google Play services' AdvertisingIdClient: the ad SDK only checks that the class is there.
package com.google.android.gms.ads.identifier;

public class AdvertisingIdClient {
}
