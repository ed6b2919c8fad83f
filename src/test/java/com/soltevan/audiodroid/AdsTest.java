package com.soltevan.audiodroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTest {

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
