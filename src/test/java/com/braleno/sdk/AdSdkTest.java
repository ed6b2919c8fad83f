package com.braleno.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.braleno.exchange.LoopbackAdExchange;
import com.braleno.sdk.listeners.AMInterstitialListener;
import com.braleno.sdk.listeners.AMRewardedListener;
import com.braleno.sdk.loader.AppInfo;
import com.braleno.sdk.models.AMError;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared setup: the SDK's statics cleared, the loopback exchange as its server, and an activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdSdkTest {
    protected LoopbackAdExchange exchange;
    protected Activity activity;
    protected final List<String> events = new ArrayList<>();

    @Before
    public void setUpSdk() throws Exception {
        clear(AMSDK.class, "initManager", "context", "gdprConsent");
        clear(AMInterstitial.class, "interstitialAd", "listener");
        clear(AMRewardedVideo.class, "controller", "listener");
        clear(AMBanner.class, "controller", "listener");
        AMSDK.setAutoLoad();
        AMSDK.showConsentAutomatically(false);
        exchange = new LoopbackAdExchange();
        AppInfo.setServerUrl(exchange.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopExchange() {
        exchange.close();
    }

    private static void clear(Class<?> type, String... names) throws Exception {
        for (String name : names) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Settings that list the given ad types and one Vungle network. */
    protected static String settings(String... adTypes) {
        return "{\"appKey\":\"key-1\",\"adTypes\":[" + quoted(adTypes) + "],\"networks\":[{\"networkName\":\"vungle\","
                + "\"appId\":\"vungle-app\",\"placements\":[{\"placementId\":\"v1\",\"adType\":\"INTERSTITIAL\"}]}]}";
    }

    /** A waterfall of the given entries. */
    protected static String waterfall(String... entries) {
        return "{\"networks\":[" + String.join(",", entries) + "]}";
    }

    /** An API entry with HTML content. */
    protected static String apiAd(String adType, String html) {
        return "{\"networkName\":\"api\",\"adType\":\"" + adType + "\",\"source\":\"API\",\"placementId\":\"p1\","
                + "\"content\":{\"data\":\"" + html + "\"},\"rewardCurrency\":\"coins\",\"rewardAmount\":\"5\"}";
    }

    private static String quoted(String... values) {
        List<String> list = new ArrayList<>();
        for (String value : values) list.add("\"" + value + "\"");
        return String.join(",", list);
    }

    protected void initSdk(String settingsJson) {
        exchange.answerInit(settingsJson);
        AMSDK.init(activity, "key-1");
        await(AMSDK::isInitFinished);
    }

    /** Runs the main looper until the condition holds, at most 30 s. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** records an interstitial's events */
    protected final AMInterstitialListener listener = new AMInterstitialListener() {
        @Override public void onLoaded() { record("loaded"); }
        @Override public void onFailed(AMError error) { recordFailure(error); }
        @Override public void onShowed() { record("showed"); }
        @Override public void onClicked() { record("clicked"); }
        @Override public void onClosed() { record("closed"); }
    };

    /** records a rewarded video's events, with the reward */
    protected final AMRewardedListener rewardedListener = new AMRewardedListener() {
        @Override public void onLoaded(String currency, String amount) { record("loaded " + amount + " " + currency); }
        @Override public void onFailed(AMError error) { recordFailure(error); }
        @Override public void onShowed() { record("showed"); }
        @Override public void onClicked() { record("clicked"); }
        @Override public void onClosed() { record("closed"); }
        @Override public void onCompleted(String currency, String amount) { record("completed " + amount + " " + currency); }
    };

    protected void record(String event) {
        synchronized (events) {
            events.add(event);
        }
    }

    protected boolean recorded(String event) {
        synchronized (events) {
            return events.contains(event);
        }
    }

    protected void recordFailure(AMError error) {
        record("failed:" + error);
    }
}
