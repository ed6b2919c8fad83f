// Stand-in for AdColony's reward listener (shrunk name kept).
package com.adcolony.sdk;

public interface g_2 {
    void onReward$6215eb39(ai.a_2 reward);
}
