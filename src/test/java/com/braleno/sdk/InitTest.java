package com.braleno.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.braleno.sdk.models.AdType;
import com.vungle.warren.Vungle;

import org.junit.Test;

import java.util.List;

public class InitTest extends AdSdkTest {

    @Test
    public void initLoadsSettingsStartsPartnersAndAutoLoads() {
        AMSDK.setGdprConsent(activity, AMSDK.GdprConsent.AGREE);
        AMSDK.setAutoLoad(AdType.INTERSTITIAL);
        AMInterstitial.setListener(listener);
        exchange.answerAd("interstitial", waterfall(apiAd("INTERSTITIAL", "<p>ad</p>")));

        initSdk(settings("INTERSTITIAL"));

        assertTrue(AMSDK.isInitSuccess());
        assertEquals("key-1", AMSDK.getAppKey());
        assertTrue(AMSDK.hasNetworkName("vungle"));
        assertTrue(exchange.requests().get(0).startsWith("/init {\"appKey\":\"key-1\""));
        await(() -> Vungle.getConsentStatus() == Vungle.Consent.OPTED_IN);
        await(() -> recorded("loaded"));
        assertTrue(AMInterstitial.isReady());
    }

    @Test
    public void adsLoadedBeforeTheirListenersAreReportedOnceWhenTheListenersAreSet() {
        AMSDK.setAutoLoad(AdType.INTERSTITIAL, AdType.REWARDED_VIDEO);
        exchange.answerAd("interstitial", waterfall(apiAd("INTERSTITIAL", "<p>ad</p>")));
        exchange.answerAd("rewarded_video", waterfall(apiAd("REWARDED_VIDEO", "<p>watch</p>")));
        initSdk(settings("INTERSTITIAL", "REWARDED_VIDEO"));
        await(() -> AMInterstitial.isReady() && AMRewardedVideo.isReady());

        AMRewardedVideo.setListener(rewardedListener);
        AMRewardedVideo.setListener(rewardedListener);
        AMInterstitial.setListener(listener);
        AMInterstitial.setListener(listener);
        assertEquals(List.of("loaded 5 coins", "loaded"), events);
    }

    @Test
    public void failedInitReportsFailureAndLoadsAreRefused() {
        initSdk(null);

        assertFalse(AMSDK.isInitSuccess());
        assertTrue(AMSDK.isInitFinished());
        AMInterstitial.setListener(listener);
        AMInterstitial.load(activity);
        await(() -> recorded("failed:NOT_INIT"));
    }

    @Test
    public void offlineInitFailsWithoutRequestingSettings() {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        initSdk(settings());

        assertFalse(AMSDK.isInitSuccess());
        assertTrue(exchange.requests().isEmpty());
    }
}
