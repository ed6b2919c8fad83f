// Stand-in for Tapjoy's video listener.
package com.tapjoy;

public interface TJPlacementVideoListener {
    void onVideoStart(TJPlacement placement);

    void onVideoError(TJPlacement placement, String reason);

    void onVideoComplete(TJPlacement placement);
}
