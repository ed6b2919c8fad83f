// Stand-in for myTarget's interstitial: never loads.
package com.my.target.ads;

import android.content.Context;

import com.my.target.common.CustomParams;

public class InterstitialAd {
    private final CustomParams customParams = new CustomParams();

    public interface InterstitialAdListener {
        void onLoad(InterstitialAd ad);

        void onNoAd(String reason, InterstitialAd ad);

        void onClick(InterstitialAd ad);

        void onDismiss(InterstitialAd ad);

        void onVideoCompleted(InterstitialAd ad);

        void onDisplay(InterstitialAd ad);
    }

    public InterstitialAd(int slotId, Context context) {
    }

    public CustomParams getCustomParams() {
        return customParams;
    }

    public void setListener(InterstitialAdListener listener) {
    }

    public void load() {
    }

    public void show() {
    }

    public void destroy() {
    }
}
