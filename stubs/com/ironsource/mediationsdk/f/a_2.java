// Stand-in for IronSource's banner listener (shrunk name kept).
package com.ironsource.mediationsdk.f;

import com.ironsource.mediationsdk.d.b_2;

public interface a_2 {
    void onBannerAdLoaded();

    void onBannerAdLoadFailed(b_2 error);

    void onBannerAdClicked();

    void onBannerAdScreenPresented();

    void onBannerAdScreenDismissed();

    void onBannerAdLeftApplication();
}
