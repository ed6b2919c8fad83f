// Stand-in for Ogury's interstitial: never loads.
package io.presage.interstitial;

import android.content.Context;

import io.presage.common.AdConfig;

public class PresageInterstitial {
    public PresageInterstitial(Context context, AdConfig config) {
    }

    public void setInterstitialCallback(PresageInterstitialCallback callback) {
    }

    public void load() {
    }

    public void show() {
    }

    public boolean isLoaded() {
        return false;
    }
}
