// Stand-in for a Mintegral native ad.
package com.mintegral.msdk.out;

public class Campaign {
    public String getIconUrl() {
        return null;
    }

    public String getAppName() {
        return null;
    }

    public String getAppDesc() {
        return null;
    }

    public String getAdCall() {
        return null;
    }
}
