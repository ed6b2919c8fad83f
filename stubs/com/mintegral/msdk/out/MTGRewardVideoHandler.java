// Stand-in for Mintegral's rewarded video handler: never loads.
package com.mintegral.msdk.out;

import android.content.Context;

public class MTGRewardVideoHandler {
    public MTGRewardVideoHandler(Context context, String unitId) {
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
    }

    public void load() {
    }

    public void show(String rewardId) {
    }
}
