// Stand-in for the DU interstitial listener.
package com.duapps.ad;

public abstract class AbsInterstitialListener {
    public void onAdFail(int errorCode) {
    }

    public void onAdReceive() {
    }

    public void onAdDismissed() {
    }

    public void onAdPresent() {
    }

    public void onAdClicked() {
    }
}
