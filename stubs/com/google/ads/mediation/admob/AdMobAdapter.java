// Stand-in for the AdMob mediation adapter class, named only as the key of request extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
