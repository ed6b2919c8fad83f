// Stand-in for Mintegral's interstitial video handler: never loads.
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;

public class MTGInterstitialVideoHandler {
    public MTGInterstitialVideoHandler(Context context, String unitId) {
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
    }

    public void load() {
    }

    public void show() {
    }
}
