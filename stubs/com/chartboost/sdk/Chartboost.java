// Stand-in for the Chartboost SDK: no ad service here; nothing is ever cached.
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;

public class Chartboost {
    private static ChartboostDelegate delegate;

    public enum CBFramework {
        CBFrameworkUnity
    }

    public enum CBPIDataUseConsent {
        YES_BEHAVIORAL, NO_BEHAVIORAL
    }

    public static String getSDKVersion() {
        return "7.3.0";
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void setFramework(CBFramework framework, String version) {
    }

    public static void setAutoCacheAds(boolean autoCache) {
    }

    public static void setPIDataUseConsent(Context context, CBPIDataUseConsent consent) {
    }

    public static ChartboostDelegate getDelegate() {
        return delegate;
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void cacheInterstitial(String location) {
    }

    public static void cacheRewardedVideo(String location) {
    }

    public static void showInterstitial(String location) {
    }

    public static void showRewardedVideo(String location) {
    }

    public static boolean hasInterstitial(String location) {
        return false;
    }

    public static boolean hasRewardedVideo(String location) {
        return false;
    }
}
