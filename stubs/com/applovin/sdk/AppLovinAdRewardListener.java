// Stand-in for AppLovin's reward listener.
package com.applovin.sdk;

public interface AppLovinAdRewardListener {
}
