// Stand-in for AdColony's interstitial listener (shrunk name kept).
package com.adcolony.sdk;

public abstract class d_2 {
    public void onRequestFilled(c_2 ad) {
    }

    public void onRequestNotFilled(h info) {
    }

    public void onOpened(c_2 ad) {
    }

    public void onClosed(c_2 ad) {
    }

    public void onClicked(c_2 ad) {
    }
}
