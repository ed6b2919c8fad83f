// Stand-in for Ogury's opt-in (rewarded) video: never loads.
package io.presage.interstitial.optinvideo;

import android.content.Context;

import io.presage.common.AdConfig;

public class PresageOptinVideo {
    public PresageOptinVideo(Context context, AdConfig config) {
    }

    public void setOptinVideoCallback(PresageOptinVideoCallback callback) {
    }

    public void load() {
    }

    public void show() {
    }

    public boolean isLoaded() {
        return false;
    }
}
