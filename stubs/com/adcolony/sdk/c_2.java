// Stand-in for AdColony's interstitial (shrunk name kept): a() show, c() zone, d() expired, e() destroy.
package com.adcolony.sdk;

public class c_2 {
    private final String zone;

    public c_2(String zone) {
        this.zone = zone;
    }

    public boolean a() {
        return false;
    }

    public String c() {
        return zone;
    }

    public boolean d() {
        return true;
    }

    public boolean e() {
        return true;
    }
}
