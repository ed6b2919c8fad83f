// Stand-in for the DU interstitial: never loads.
package com.duapps.ad;

import android.content.Context;

public class InterstitialAd {
    public enum Type {
        SCREEN
    }

    public InterstitialAd(Context context, int placementId, Type type) {
    }

    public void setInterstitialListener(AbsInterstitialListener listener) {
    }

    public void load() {
    }

    public void show() {
    }

    public void destroy() {
    }
}
