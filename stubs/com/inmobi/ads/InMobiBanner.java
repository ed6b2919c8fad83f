// Stand-in for InMobi's banner view: an empty layout; load() fetches nothing.
package com.inmobi.ads;

import android.content.Context;
import android.widget.RelativeLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;

public class InMobiBanner extends RelativeLayout {
    public InMobiBanner(Context context, long placementId) {
        super(context);
    }

    public void setListener(BannerAdEventListener listener) {
    }

    public void setEnableAutoRefresh(boolean enabled) {
    }

    public void load() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
