// Stand-in for Audience Network's rewarded video listener (shrunk name kept).
package com.facebook.ads;

public interface w extends c_2 {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
