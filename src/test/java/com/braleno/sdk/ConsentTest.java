package com.braleno.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.braleno.sdk.listeners.GdprDialogListener;
import com.vungle.warren.Vungle;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

public class ConsentTest extends AdSdkTest {

    private static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void consentIsStoredAndPushedToStartedPartners() {
        AMSDK.setGdprConsent(activity, AMSDK.GdprConsent.AGREE);
        initSdk(settings());
        await(() -> Vungle.getConsentStatus() == Vungle.Consent.OPTED_IN);

        AMSDK.setGdprConsent(activity, AMSDK.GdprConsent.DISAGREE);
        assertEquals(Vungle.Consent.OPTED_OUT, Vungle.getConsentStatus());
        assertTrue(AMSDK.wasConsentSet(activity));
    }

    @Test
    public void dialogRecordsTheAnswerAndACancelKeepsItUnknown() throws Exception {
        AMSDK.showGdprNotice(activity, new GdprDialogListener() {
            @Override public void onOptionSelected(boolean isAccepted) { record("selected " + isAccepted); }
            @Override public void onCancelled() { record("cancelled"); }
        });
        ShadowDialog.getLatestDialog().cancel();
        await(() -> recorded("cancelled"));
        assertFalse(AMSDK.wasConsentSet(activity));

        AMSDK.showGdprNotice(activity, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        button(dialog.getWindow().getDecorView(), "Disagree").performClick();
        Field cached = AMSDK.class.getDeclaredField("gdprConsent");
        cached.setAccessible(true);
        cached.set(null, null);
        assertEquals(AMSDK.GdprConsent.DISAGREE, AMSDK.getGdprConsent(activity));
    }

    @Test
    public void integrationCheckReportsWhatIsPresent() {
        AMIntegrationChecker.validateIntegration(activity);
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdBridge")) log.append(item.msg).append('\n');
        assertTrue(log.toString().contains("com.braleno.sdk.AMActivity - VERIFIED"));
        assertTrue(log.toString().contains("com.vungle.warren.Vungle - VERIFIED"));
        assertTrue(log.toString().contains("fetch - MISSING"));
    }
}
