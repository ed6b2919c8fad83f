// Stand-in for a DU video ad: never playable.
package com.duapps.ad.video;

import android.app.Activity;

public class DuVideoAd {
    public void setListener(DuVideoAdListener listener) {
    }

    public void clearListener() {
    }

    public boolean isAdPlayable() {
        return false;
    }

    public void load() {
    }

    public void playAd(Activity activity) {
    }
}
