package com.soltevan.audiodroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.braleno.sdk.AMActivity;
import com.braleno.sdk.AMInterstitial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTest {

    @Test
    public void bannerAndBackPressInterstitialFromTheExchangeWhileLocked() throws Exception {
        exchange.answerInit("{\"appKey\":\"YOUR_BRALENO_APP_ID\",\"adTypes\":[\"BANNER\",\"INTERSTITIAL\"],\"networks\":[]}");
        exchange.answerAd("banner", ad("BANNER", "<b>promo</b>"));
        exchange.answerAd("interstitial", ad("INTERSTITIAL", "<p>full screen</p>"));
        EditActivity editor = Robolectric.buildActivity(EditActivity.class).setup().get();
        View banner = null;
        for (int i = 0; i < 200 && (banner == null || banner.getVisibility() != View.VISIBLE || !AMInterstitial.isReady()); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            banner = editor.findViewById(com.braleno.sdk.R.id.am_banner_container);
        }
        assertEquals(View.VISIBLE, banner.getVisibility());
        // the banner leaves "Remove ads" uncovered
        int[] bannerAt = new int[2], buttonAt = new int[2];
        banner.getLocationOnScreen(bannerAt);
        View removeAds = editor.findViewById(R.id.removeAdsBtn);
        removeAds.getLocationOnScreen(buttonAt);
        assertTrue(removeAds.getHeight() > 0 && buttonAt[1] + removeAds.getHeight() <= bannerAt[1]);

        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        assertEquals(AMActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    private static String ad(String type, String html) {
        return "{\"networks\":[{\"networkName\":\"api\",\"adType\":\"" + type + "\",\"source\":\"API\","
                + "\"placementId\":\"p1\",\"content\":{\"data\":\"" + html + "\"}}]}";
    }

    @Test
    public void backPressWithoutAnInterstitialOpensThePromoScreen() {
        AdController.lastInterstitialTime = 0;
        activity.onBackPressed();
        Intent promo = shadowOf(activity).getNextStartedActivity();
        assertEquals(FSMAdsActivity.class.getName(), promo.getComponent().getClassName());

        FSMAdsActivity screen = Robolectric.buildActivity(FSMAdsActivity.class, promo).setup().get();
        screen.findViewById(R.id.midPromoImage).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("id=com.soltevan."));
        screen.findViewById(R.id.closeBtn).performClick();
        assertTrue(screen.isFinishing());
    }
}
