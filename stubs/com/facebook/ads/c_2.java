// Stand-in for Audience Network's ad listener (shrunk name kept).
package com.facebook.ads;

import com.facebook.ads.internal.view.d_2;

public interface c_2 {
    void onError$36e75b13(d_2.a_2 ad, b_2 error);

    void onAdLoaded$340ed11(d_2.a_2 ad);

    void onAdClicked$340ed11(d_2.a_2 ad);

    void onLoggingImpression$340ed11(d_2.a_2 ad);
}
