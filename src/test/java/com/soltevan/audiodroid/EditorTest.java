package com.soltevan.audiodroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.soltevan.audiodroid.engine.AudioEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EditorTest extends AppTest {

    @Test
    public void mainScreenSwitchesPanels() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_panel).getVisibility());
        for (int mode = 0; mode < 4; mode++) {
            activity.setPanelMode(mode);
            View[] panels = { activity.findViewById(R.id.home_panel), activity.findViewById(R.id.tracks_panel),
                    activity.findViewById(R.id.edit_panel), activity.controlPanel };
            for (int i = 0; i < 4; i++) {
                assertEquals(i == mode ? View.VISIBLE : View.GONE, panels[i].getVisibility());
            }
        }
    }

    @Test
    public void addsTracksUpToEight() {
        assertEquals(2, group.tracks.size());
        for (int i = 2; i < 8; i++) {
            assertNotNull(group.addTrack());
        }
        assertNull(group.addTrack());
        assertEquals(8, group.tracks.size());
    }

    /** The rows, the unlock button and the seek bar lie inside the track area, one below the other. */
    private static void assertRowsInside(WaveTrackGroupView area, int rows) {
        assertEquals(rows + 2, area.getChildCount());
        List<View> children = new ArrayList<>();
        for (int i = 0; i < area.getChildCount(); i++) {
            children.add(area.getChildAt(i));
        }
        children.sort(Comparator.comparingInt(View::getTop));
        int bottom = 0;
        for (View child : children) {
            assertTrue(child + " below " + bottom, child.getTop() >= bottom);
            bottom = child.getBottom();
        }
        assertEquals(area.getHeight(), bottom);
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp-xhdpi")
    public void trackRowsLieInsideTheTrackArea() {
        WaveTrackGroupView area = WaveTrackGroupView.instance;
        group.addTrack();
        area.requestLayout();
        idle();
        assertRowsInside(area, 3);
        int height = group.getTrack(2).getHeight();

        group.getTrack(0).toggleEnabled();
        area.requestLayout();
        idle();
        assertTrue(group.getTrack(0).getHeight() < height);
        assertTrue(group.getTrack(2).getHeight() > height);
        assertRowsInside(area, 3);

        for (int i = 3; i < 8; i++) {
            group.addTrack();
        }
        area.requestLayout();
        idle();
        assertRowsInside(area, 8);
    }

    @Test
    public void trackVolumeClearEnableAndDelete() throws Exception {
        TrackView track = load(0, makeWav("a.wav", 1.0, 8000));
        assertNotNull(track.getPlayer());
        track.setVolume(1.5F, true);
        assertEquals(1.5F, AudioEngine.getVolume(0), 0.001F);

        track.confirmClear();
        clickYes();
        assertNull(track.getPlayer());

        track.toggleEnabled();
        assertFalse(track.isShown());

        group.getTrack(1).confirmDelete();
        clickYes();
        assertEquals(1, group.tracks.size());
    }

    private static void clickYes() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void effectValuesAreKeptPerTrackAndReset() {
        ControlPanel panel = activity.controlPanel;
        activity.setPanelMode(3);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        EffectControl bass = panel.effectControls[0];
        group.selectTrack(0);
        idle();
        shadowOf(bass.slider).getOnSeekBarChangeListener().onProgressChanged(bass.slider, 50, true);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals(2.5F, prefs.getFloat("audiodroid_Bass_0", 0), 0.001F);
        assertEquals(2.5F, AudioEngine.getFxValue(0, 1), 0.001F);

        group.selectTrack(1);
        idle();
        assertEquals(bass.defaultValue, bass.value, 0.001F);
        group.selectTrack(0);
        idle();
        assertEquals(2.5F, bass.value, 0.001F);
        // a typed value is kept as typed; one past the range is refused
        bass.valueField.setText("1.23");
        bass.valueField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        bass.valueField.setText("9");
        bass.valueField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals(1.23F, prefs.getFloat("audiodroid_Bass_0", 0), 0.001F);
        assertEquals(1.23F, bass.value, 0.001F);

        panel.setMode(1);
        assertEquals(View.GONE, bass.getVisibility());
        assertEquals(View.VISIBLE, panel.effectControls[4].getVisibility());

        bass.resetToDefault();
        idle();
        assertEquals(bass.defaultValue, prefs.getFloat("audiodroid_Bass_0", 0), 0.001F);
    }

    @Test
    public void projectSavesListsLoadsAndDeletes() throws Exception {
        // a second song.wav from another folder
        File shorter = makeWav("song.wav", 0.5, 8000);
        File elsewhere = new File(shorter.getParentFile().getParentFile(), "other/song.wav");
        elsewhere.getParentFile().mkdirs();
        assertTrue(shorter.renameTo(elsewhere));
        File song = makeWav("song.wav", 1.0, 8000);
        load(1, elsewhere);
        load(0, song);
        group.getTrack(0).setTrackOffset(250);
        String project = WaveTrackGroup.projectDirectory + "p1.prj";
        new File(WaveTrackGroup.projectDirectory).mkdirs();
        group.saveProject(project);
        waitFor(new File(project));

        group.clearTracks();
        idle();
        group.loadProject(project);
        idle();
        TrackView track = group.getTrack(0);
        assertNotNull(track.getPlayer());
        assertEquals(250, track.getTrackOffset());
        assertEquals(song.length(), new File(track.getFilePath()).length());
        assertEquals(elsewhere.length(), new File(group.getTrack(1).getFilePath()).length());
    }

    @Test
    public void projectScreenSavesConfirmsOverwriteLoadsAndDeletes() throws Exception {
        load(0, makeWav("q.wav", 1.0, 8000));
        new File(WaveTrackGroup.projectDirectory).mkdirs();
        ProjectActivity screen = Robolectric.buildActivity(ProjectActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.nameEdit)).setText("p2");
        screen.findViewById(R.id.saveproject).performClick();
        File project = new File(WaveTrackGroup.projectDirectory, "p2.prj");
        waitFor(project);
        assertTrue(screen.isFinishing());

        screen = Robolectric.buildActivity(ProjectActivity.class).setup().get();
        ListView list = screen.getListView();
        shadowOf(list).populateItems();
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().contains("p2.prj")) {
                row = i;
            }
        }
        shadowOf(list).performItemClick(row);
        assertEquals("p2.prj", ((EditText) screen.findViewById(R.id.nameEdit)).getText().toString());
        screen.findViewById(R.id.saveproject).performClick();
        AlertDialog overwrite = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(overwrite).getMessage().toString().contains("p2.prj"));
        overwrite.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(screen.isFinishing());

        group.clearTracks();
        screen.findViewById(R.id.okbutton).performClick();
        idle();
        assertNotNull(group.getTrack(0).getPlayer());

        screen = Robolectric.buildActivity(ProjectActivity.class).setup().get();
        list = screen.getListView();
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(row);
        screen.findViewById(R.id.deletebutton).performClick();
        clickYes();
        assertFalse(project.exists());
    }

    @Test
    public void projectManagerAsksForThePeerNetworkFirst() {
        HomeMenuButtons.instance.getChildAt(1).performClick();
        clickYes();
        assertTrue(activity.isPeerSdkActive());
        assertEquals(ProjectActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // once chosen, the project screen opens at once
        HomeMenuButtons.instance.getChildAt(1).performClick();
        assertEquals(ProjectActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    static void waitFor(File f) throws InterruptedException {
        for (int i = 0; i < 200 && !f.exists(); i++) {
            Thread.sleep(20);
            idle();
        }
        Thread.sleep(100);
        idle();
        assertTrue(f.exists());
    }

    private static int trackRows(WaveTrackGroupView area) {
        int rows = 0;
        for (int i = 0; i < area.getChildCount(); i++) {
            rows += area.getChildAt(i) instanceof TrackView ? 1 : 0;
        }
        return rows;
    }

    @Test
    public void lockedWithoutTheUnlockerAndTracksKeptWhenReopened() {
        assertFalse(LicenseChecker.getInstance(activity).isUnlocked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.removeAdsBtn).getVisibility());
        assertEquals("Unlock", group.unlockButton.getText().toString());
        group.unlockButton.performClick();
        assertEquals("market://details?id=com.soltevan.audiodroidunlocker",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        group.addTrack();
        int rows = trackRows(WaveTrackGroupView.instance);
        assertEquals(3, rows);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        Robolectric.buildActivity(EditActivity.class).setup();
        assertEquals(rows, trackRows(WaveTrackGroupView.instance));
    }
}
