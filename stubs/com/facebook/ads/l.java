// Stand-in for Audience Network's interstitial listener (shrunk name kept).
package com.facebook.ads;

import com.facebook.ads.internal.view.d_2;

public interface l extends c_2 {
    void onInterstitialDisplayed$340ed11(d_2.a_2 ad);

    void onInterstitialDismissed$340ed11(d_2.a_2 ad);
}
