// Stand-in for IronSource's interstitial listener (shrunk name kept).
package com.ironsource.mediationsdk.f;

import com.ironsource.mediationsdk.d.b_2;

public interface h {
    void onInterstitialAdReady();

    void onInterstitialAdLoadFailed(b_2 error);

    void onInterstitialAdOpened();

    void onInterstitialAdClosed();

    void onInterstitialAdShowSucceeded();

    void onInterstitialAdShowFailed(b_2 error);

    void onInterstitialAdClicked();
}
