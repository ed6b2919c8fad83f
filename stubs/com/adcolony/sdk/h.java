// Stand-in for AdColony's zone (shrunk name kept): a() id, b() type, c() valid.
package com.adcolony.sdk;

public class h {
    private final String zone;

    public h(String zone) {
        this.zone = zone;
    }

    public String a() {
        return zone;
    }

    public int b() {
        return 0;
    }

    public boolean c() {
        return false;
    }
}
