// Stand-in for AdColony's reward holder (shrunk names kept); a_2.a() is the zone.
package com.adcolony.sdk;

public class ai {
    public static class a_2 {
        private final String zone;

        public a_2(String zone) {
            this.zone = zone;
        }

        public String a() {
            return zone;
        }
    }
}
