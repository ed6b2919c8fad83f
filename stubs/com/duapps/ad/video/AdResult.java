// Stand-in for the DU video result.
package com.duapps.ad.video;

public class AdResult {
    public boolean isCallToActionClicked() {
        return false;
    }

    public boolean isSuccessfulView() {
        return false;
    }
}
