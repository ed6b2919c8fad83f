// Stand-in for a Tapjoy placement: content never arrives.
package com.tapjoy;

public class TJPlacement {
    private final String name;

    public TJPlacement(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setMediationName(String mediationName) {
    }

    public void setAdapterVersion(String adapterVersion) {
    }

    public void setVideoListener(TJPlacementVideoListener listener) {
    }

    public void requestContent() {
    }

    public void showContent() {
    }

    public boolean isContentReady() {
        return false;
    }
}
