// Stand-in for InMobi's interstitial: never loads.
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

public class InMobiInterstitial {
    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
    }

    public boolean isReady() {
        return false;
    }

    public void load() {
    }

    public void show() {
    }
}
