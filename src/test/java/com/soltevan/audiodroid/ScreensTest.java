package com.soltevan.audiodroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTest {

    @Test
    public void fileBrowserListsMakesFolderRemembersPathAndLoads() throws Exception {
        File wav = makeWav("b.wav", 0.5, 8000);
        File dir = wav.getParentFile();
        new File(dir, "sub").mkdir();
        FileDialog browser = Robolectric.buildActivity(FileDialog.class,
                new Intent(activity, FileDialog.class).putExtra("START_PATH", dir.getAbsolutePath())).setup().get();
        ListView list = browser.getListView();
        assertTrue(list.getAdapter().getCount() >= 2);

        browser.findViewById(R.id.crt_new_folder_btn).performClick();
        ((EditText) browser.findViewById(R.id.file_name_box)).setText("made");
        browser.findViewById(R.id.create_btn).performClick();
        assertTrue(new File(dir, "made").isDirectory());
        assertEquals(dir.getAbsolutePath(), PreferenceManager.getDefaultSharedPreferences(activity).getString("LAST_PATH", null));

        shadowOf(list).populateItems();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().contains("b.wav")) {
                shadowOf(list).performItemClick(i);
            }
        }
        idle();
        assertTrue(browser.isFinishing());
    }

    /** Chooses a preset on the effects panel's spinner, as a tap in its list does. */
    private void choosePreset(String name) {
        activity.presetSpinner.setSelection(Arrays.asList(activity.controlPanel.getPresetNames()).indexOf(name));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void presetsSavedAsNewAndOverTheChosenOneAreChosenOnTheSpinner() {
        ControlPanel panel = activity.controlPanel;
        activity.setPanelMode(3);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        panel.effectControls[0].slider.setProgress(60);
        panel.effectControls[1].slider.setProgress(20);
        float bass = panel.effectControls[0].value, second = panel.effectControls[1].value;

        activity.findViewById(R.id.preset_new_button).performClick();
        PresetActivity presets = Robolectric.buildActivity(PresetActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) presets.findViewById(R.id.name_edit)).setText("Warm");
        presets.findViewById(R.id.button_save).performClick();
        idle();
        assertTrue(presets.isFinishing());
        // kept in the preferences for the next start
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getString("FxPresets", "").contains("Warm"));

        choosePreset(activity.getString(R.string.text_none));
        assertEquals(panel.effectControls[0].defaultValue, panel.effectControls[0].value, 0.001F);
        choosePreset("Warm");
        assertEquals(bass, panel.effectControls[0].value, 0.001F);
        assertEquals(second, panel.effectControls[1].value, 0.001F);

        panel.effectControls[1].slider.setProgress(80);
        float changed = panel.effectControls[1].value;
        activity.findViewById(R.id.preset_save_button).performClick();
        choosePreset(activity.getString(R.string.text_none));
        choosePreset("Warm");
        assertEquals(changed, panel.effectControls[1].value, 0.001F);

        PresetActivity again = Robolectric.buildActivity(PresetActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.name_edit)).setText("Warm");
        again.findViewById(R.id.button_save).performClick();
        assertEquals("Preset Name Exists", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backupReloadAndShare() throws Exception {
        load(0, makeWav("c.wav", 0.5, 8000));
        activity.saveBackupProject();
        EditorTest.waitFor(new File(activity.backupPath()));

        activity.reloadProject();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.button_ok).performClick();
        idle();
        assertNotNull(group.getTrack(0).getPlayer());

        load(1, makeWav("d.wav", 0.3, 8000));
        Robolectric.setupContentProvider(GenericFileProvider.class, activity.getPackageName() + ".provider");
        Uri uri = null;
        for (int track = 0; track < 2; track++) {
            group.selectTrack(track);
            activity.shareOrSave();
            ShadowDialog.getLatestDialog().findViewById(R.id.button_share).performClick();
            idle();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
            File file = new File(group.getTrack(track).getFilePath());
            try (Cursor c = activity.getContentResolver().query(uri, null, null, null, null)) {
                c.moveToFirst();
                assertEquals(file.getName(), c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
                assertEquals(file.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
            }
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
            }
        }
        new File(group.getTrack(1).getFilePath()).delete();
        final Uri deleted = uri;
        assertThrows(FileNotFoundException.class, () -> activity.getContentResolver().openInputStream(deleted));
    }

    @Test
    public void settingsSwitchPeerAndDataSdks() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ViewGroup view = (ViewGroup) settings.findViewById(android.R.id.content);
        SettingsView rows = (SettingsView) view.getChildAt(0);
        PreferenceToggleRow peer = (PreferenceToggleRow) rows.getChildAt(0);
        PreferenceToggleRow data = (PreferenceToggleRow) rows.getChildAt(1);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        peer.toggle.setChecked(true);
        assertTrue(activity.isPeerSdkActive());
        assertEquals(activity.getString(R.string.terms_accepted), ShadowToast.getTextOfLatestToast());
        peer.toggle.setChecked(false);
        assertFalse(activity.isPeerSdkActive());

        data.toggle.setChecked(true);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConsentDialog);
        data.toggle.setChecked(false);
        assertFalse(prefs.getBoolean("DATA_SDK_ENABLED", true));
        assertTrue(prefs.getBoolean("TERMS_OF_SERVICE_INITED", false));
    }

    @Test
    public void consentAcceptStartsAnalytics() {
        // a first start asks for consent
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof ConsentDialog);
        consent.findViewById(R.id.consent_dialog_accept).performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertTrue(prefs.getBoolean("DATA_SDK_ENABLED", false));
        assertTrue(prefs.getBoolean("TERMS_OF_SERVICE_INITED", false));
        assertTrue(activity.getSharedPreferences("liondata", 0).getBoolean("enabled", false));

        // the terms link opens the privacy screen, which accepts the same way and closes the dialog
        prefs.edit().clear().commit();
        Dialog firstPrompt = ShadowAlertDialog.getLatestAlertDialog();
        activity.showConsentDialog(activity, false);
        consent = ShadowDialog.getLatestDialog();
        Spanned text = (Spanned) ((TextView) consent.findViewById(R.id.consent_dialog_message)).getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        links[links.length - 1].onClick(null);
        Intent terms = shadowOf(activity).getNextStartedActivity();
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, terms).setup().get();
        privacy.findViewById(R.id.button_save).performClick();
        assertTrue(prefs.getBoolean("DATA_SDK_ENABLED", false));
        assertTrue(privacy.isFinishing());
        assertFalse(consent.isShowing());
        // the peer prompt follows
        assertNotSame(firstPrompt, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Share idle network", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void helpAndSocialLinks() {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.home_panel).getParent().getParent()).getChildAt(1);
        tabs.getChildAt(4).performClick();
        Intent help = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WebHelpActivity.class.getName(), help.getComponent().getClassName());
        WebHelpActivity manual = Robolectric.buildActivity(WebHelpActivity.class, help).setup().get();
        manual.findViewById(R.id.acceptButton).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("TERMS_OF_SERVICE_INITED", false));
        assertEquals(View.GONE, manual.findViewById(R.id.termsContainer).getVisibility());

        ViewGroup social = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.home_panel)).getChildAt(1);
        for (int i = 0; i < social.getChildCount(); i++) {
            social.getChildAt(i).performClick();
            Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
            assertNotNull(started);
        }
    }
}
