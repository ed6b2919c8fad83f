package com.soltevan.audiodroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.widget.EditText;

import com.soltevan.audiodroid.engine.AudioEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class AudioTest extends AppTest {

    /** frames of a 16-bit mono WAV, from its size */
    static int frames(String path) {
        return (int) ((new File(path).length() - 44) / 2);
    }

    @Test
    public void opensWavWithWaveformAndDuration() throws Exception {
        TrackView track = load(0, makeWav("d.wav", 1.5, 8000));
        assertEquals(1500.0, EditActivity.getDuration(0), 1.0);
        assertEquals(track.waveView.secondsToPixels(1.5), track.getWaveWidth());
        assertEquals(12000, track.getPlayer().getSamples().length);
        assertTrue(((EditText) activity.findViewById(R.id.end)).getText().toString().startsWith("0:01.5"));
    }

    @Test
    public void unsupportedFileShowsAnError() throws Exception {
        File bad = new File(makeWav("e.wav", 0.1, 8000).getParent(), "notes.txt");
        bad.createNewFile();
        load(0, bad);
        assertNull(group.getTrack(0).getPlayer());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void playPauseSeekAndSkip() throws Exception {
        TrackView a = load(0, makeWav("f.wav", 20, 8000));
        TrackView b = load(1, makeWav("g.wav", 20, 8000));
        a.togglePlayback();
        assertTrue(EditActivity.isTrackPlaying(0));
        a.togglePlayback();
        assertFalse(EditActivity.isTrackPlaying(0));

        group.playTrack(0);
        assertTrue(EditActivity.isTrackPlaying(0) && EditActivity.isTrackPlaying(1));
        group.pauseAll();
        assertFalse(EditActivity.isPlaying());

        double before = EditActivity.getPlaybackPosition();
        activity.findViewById(R.id.forward_button).performClick();
        assertEquals(before + 5000, EditActivity.getPlaybackPosition(), 1.0);
        activity.findViewById(R.id.rewind_button).performClick();
        assertEquals(before, EditActivity.getPlaybackPosition(), 1.0);

        // seek bar: half way scrolls every loaded track to half the longest one
        group.setProgress(50);
        idle();
        assertEquals(a.getTrackEnd() / 2, a.waveView.getScroll());

        // dragging the wave of a selected track scrolls every track with it
        int scroll = a.waveView.getScroll();
        a.setSelected(true);
        a.setSelected(true);
        a.onScroll(300, true);
        a.onMove(200);
        assertEquals(scroll + 100, a.waveView.getScroll());
        assertEquals(scroll + 100, b.waveView.getScroll());
    }

    @Test
    public void handlesMoveTheSelectionAndTheFields() throws Exception {
        TrackView track = load(0, makeWav("h.wav", 2, 8000));
        int end = track.getTrackEnd();
        track.onPress(0);
        track.onDrag(track.waveView.leftHandle, 25);
        assertEquals(25, track.getTrackStart());
        assertEquals("0:00.5", ((EditText) activity.findViewById(R.id.start)).getText().toString());
        track.onPress(0);
        track.onDrag(track.waveView.rightHandle, -25);
        assertEquals(end - 25, track.getTrackEnd());
        assertEquals("0:01.5", ((EditText) activity.findViewById(R.id.end)).getText().toString());
        // the D-pad nudges the start
        track.onLeft(track.waveView.leftHandle, 5);
        assertEquals(20, track.getTrackStart());
        // the handles never cross
        track.onDrag(track.waveView.leftHandle, 5000);
        assertEquals(track.getTrackEnd(), track.getTrackStart());
    }

    /** Two fingers on a track's wave, moving apart (out) or together. */
    private static void pinch(TrackView track, boolean out) {
        int from = out ? 200 : 500, to = out ? 500 : 200;
        MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        at[0].x = 100;
        at[1].x = 100 + from;
        track.waveView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        track.waveView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        for (int i = 1; i <= 5; i++) {
            at[1].x = 100 + from + (to - from) * i / 5;
            track.waveView.dispatchTouchEvent(MotionEvent.obtain(0, 10 + 10 * i, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        track.waveView.dispatchTouchEvent(MotionEvent.obtain(0, 80, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        track.waveView.dispatchTouchEvent(MotionEvent.obtain(0, 90, MotionEvent.ACTION_UP, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void aPinchZoomsAllTracks() throws Exception {
        TrackView a = load(0, makeWav("i.wav", 1, 8000));
        TrackView b = load(1, makeWav("j.wav", 1, 8000));
        int width = a.getWaveWidth();
        pinch(b, true);
        assertEquals(2, a.getWaveCount());
        assertEquals(2, b.getWaveCount());
        assertEquals(2 * width, a.getWaveWidth());

        TrackView c = group.addTrack();
        assertEquals(2, a.getWaveCount());
        assertEquals(2, b.getWaveCount());
        assertEquals(2, c.getWaveCount());

        pinch(a, false);
        assertEquals(1, a.getWaveCount());
        assertEquals(1, b.getWaveCount());
        assertEquals(1, c.getWaveCount());
        assertEquals(width, a.getWaveWidth());
    }

    @Test
    public void offsetByStepperAndShiftDrag() throws Exception {
        TrackView track = load(0, makeWav("k.wav", 1, 8000));
        track.onProgress(400);
        idle();
        assertEquals(400, track.getTrackOffset());
        assertEquals(track.waveView.millisToPixels(400), track.waveView.shiftPx);

        group.setTrackStyle(ViewMode.MODE_SECOND);
        track.viewMode = ViewMode.MODE_SECOND;
        track.onScroll(200, true);
        track.onMove(100);
        assertEquals(100, track.getOffset() - track.waveView.millisToPixels(400));
    }

    @Test
    public void exportsCutCropAndAddTheSelection() throws Exception {
        File wav = makeWav("l.wav", 2, 8000);
        TrackView track = load(0, wav);
        // 50 px a second: select 0.5 s .. 1.5 s
        track.onPress(0);
        track.onDrag(track.waveView.leftHandle, 25);
        track.onPress(0);
        track.onDrag(track.waveView.rightHandle, -25);

        activity.exportSplit(0);
        idle();
        assertEquals(3, group.tracks.size());
        assertEquals(8000, frames(wav.getParent() + "/l_sel.wav"));

        activity.exportRange(0);
        idle();
        assertEquals(8000, frames(wav.getParent() + "/l_cut.wav"));
        assertTrue(group.getTrack(0).getFilePath().endsWith("l_cut.wav"));

        TrackView other = load(1, wav);
        activity.exportCopy(1);
        idle();
        assertEquals(16000, frames(wav.getParent() + "/l_crop.wav"));
    }

    @Test
    public void splitsIntoParts() throws Exception {
        File wav = makeWav("m.wav", 1, 8000);
        load(0, wav);
        activity.exportWithOffset(0, 3);
        for (int i = 1; i <= 3; i++) {
            assertTrue(new File(wav.getParent(), "m_" + i + ".wav").exists());
        }
        assertEquals(8000, frames(wav.getParent() + "/m_1.wav") + frames(wav.getParent() + "/m_2.wav") + frames(wav.getParent() + "/m_3.wav"));
    }

    @Test
    public void renderAndSequenceStayBehindTheUnlockCheck() throws Exception {
        File a = makeWav("n.wav", 1, 8000);
        File b = makeWav("p.wav", 1, 8000);
        load(0, a);
        load(1, b);
        activity.controlPanel.effectControls[6].setValue(2.0F); // speed
        idle();
        // the render button, next to last in the panel
        activity.controlPanel.getChildAt(activity.controlPanel.getChildCount() - 2).performClick();
        findButton(activity.getWindow().getDecorView(), activity.getString(R.string.menu_sequence)).performClick();
        Thread.sleep(200);
        idle();
        assertFalse(new File(a.getParent(), "n0.wav").exists());
        assertFalse(new File(b.getParent(), "p0.wav").exists());
        assertTrue(group.getTrack(1).getFilePath().endsWith("p.wav"));
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static double rms(short[] s, int from, int to) {
        double sum = 0;
        for (int i = from; i < to; i++) {
            sum += (double) s[i] * s[i];
        }
        return Math.sqrt(sum / (to - from));
    }

    @Test
    public void noiseReductionSilencesTheHissAndKeepsTheTone() throws Exception {
        int rate = 8000;
        short[] s = new short[3 * rate];
        Random random = new Random(1);
        for (int i = 0; i < s.length; i++) {
            double tone = i >= rate && i < 2 * rate ? 10000 * Math.sin(2 * Math.PI * 440 * i / rate) : 0;
            s[i] = (short) (tone + 100 * random.nextGaussian());
        }
        load(0, makeWav("hiss.wav", rate, s));
        activity.shareOrSave();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_noisesub).performClick();
        idle();
        assertTrue(group.getTrack(0).getFilePath().endsWith("hiss_nr.wav"));
        short[] out = group.getTrack(0).getPlayer().getSamples();
        assertEquals(s.length, out.length);
        for (int from = 0; from < s.length; from += 2 * rate) {
            assertTrue(rms(out, from, from + rate) * 10 <= rms(s, from, from + rate));
        }
        assertEquals(rms(s, rate, 2 * rate), rms(out, rate, 2 * rate), rms(s, rate, 2 * rate) / 10);
    }

    private static android.view.View findButton(android.view.View view, String text) {
        if (view instanceof android.widget.Button && text.equals(((android.widget.Button) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = findButton(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
