package com.braleno.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class InterstitialTest extends AdSdkTest {

    @Before
    public void initSdk() {
        initSdk(settings());
        AMInterstitial.setListener(listener);
    }

    /** Starts the AMActivity that show() asked for and returns its content root. */
    private ViewGroup startAdActivity() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AMActivity.class.getName(), intent.getComponent().getClassName());
        AMActivity ad = Robolectric.buildActivity(AMActivity.class, intent).setup().get();
        return (ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void interstitialLoadsShowsItsHtmlAndCloses() {
        exchange.answerAd("interstitial", waterfall(apiAd("INTERSTITIAL", "<p>offer</p>")));
        AMInterstitial.load(activity);
        await(() -> recorded("loaded"));

        AMInterstitial.show(activity);
        ViewGroup root = startAdActivity();
        assertTrue(shadowOf((WebView) root.getChildAt(0)).getLastLoadDataWithBaseURL().data.contains("<p>offer</p>"));
        assertTrue(recorded("showed"));

        root.getChildAt(1).performClick();
        await(() -> recorded("closed"));
    }

    @Test
    public void partnerThatNeverAnswersFallsThroughToTheNextEntry() {
        exchange.answerAd("interstitial", waterfall(
                "{\"networkName\":\"applovin\",\"adType\":\"INTERSTITIAL\",\"source\":\"SDK\",\"placementId\":\"a1\"}",
                apiAd("INTERSTITIAL", "<p>next</p>")));
        AMInterstitial.load(activity);
        await(() -> recorded("loaded"));

        AMInterstitial.show(activity);
        assertTrue(shadowOf((WebView) startAdActivity().getChildAt(0)).getLastLoadDataWithBaseURL().data.contains("<p>next</p>"));
    }

    @Test
    public void rewardedVideoReportsItsReward() {
        AMRewardedVideo.setListener(rewardedListener);
        exchange.answerAd("rewarded_video", waterfall(apiAd("REWARDED_VIDEO", "<p>watch</p>")));
        AMRewardedVideo.load(activity);
        await(() -> recorded("loaded 5 coins"));

        AMRewardedVideo.show(activity);
        startAdActivity().getChildAt(1).performClick();
        await(() -> recorded("closed"));
        assertTrue(recorded("completed 5 coins"));
    }

    @Test
    public void emptyWaterfallAndShowBeforeLoadFail() {
        exchange.answerAd("interstitial", waterfall());
        AMInterstitial.load(activity);
        await(() -> recorded("failed:NO_ADS"));

        AMInterstitial.show(activity);
        await(() -> recorded("failed:AD_NOT_READY"));
    }
}
