// Stand-in for the DU banner view: an empty view; load() fetches nothing.
package com.duapps.ad.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerAdView extends FrameLayout {
    public BannerAdView(Context context, int placementId, int refreshCount, BannerListener listener) {
        super(context);
    }

    public void setBgStyle(BannerStyle style) {
    }

    public void setCloseStyle(BannerCloseStyle style) {
    }

    public void load() {
    }
}
