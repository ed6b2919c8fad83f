package com.soltevan.audiodroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecorderTest extends AppTest {

    @After
    public void clearMicrophone() {
        ShadowAudioRecord.clearSource();
    }

    private SoundRecorder openRecorder() {
        group.selectTrack(1);
        group.getTrack(1).recordSound();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        return Robolectric.buildActivity(SoundRecorder.class, started.intent).setup().get();
    }

    private static Bitmap draw(VUMeter meter) {
        meter.layout(0, 0, 200, 100);
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        meter.draw(new Canvas(b));
        return b;
    }

    /** Records about 0.3 s with the main looper running, as on a device, and stops; returns the result. */
    private static Intent record(SoundRecorder recorder) throws Exception {
        VUMeter meter = (VUMeter) recorder.findViewById(R.id.vu_meter);
        Bitmap silent = draw(meter);
        // 100000 free blocks of 4096 bytes hold 77 min of 44.1 kHz 16-bit mono
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        recorder.findViewById(R.id.record_button).performClick();
        assertEquals(MeterSource.RECORDING, SoundRecorder.recordingState);
        for (int i = 0; i < 5; i++) {
            Thread.sleep(60);
            ShadowLooper.idleMainLooper(70, TimeUnit.MILLISECONDS);
        }
        String time = ((TextView) recorder.findViewById(R.id.record_time)).getText().toString();
        assertEquals("0:00  77 min left", time);
        assertFalse(silent.sameAs(draw(meter)));

        recorder.findViewById(R.id.stop_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        Intent result = shadowOf(recorder).getResultIntent();
        File wav = new File(result.getData().getPath());
        try (RandomAccessFile f = new RandomAccessFile(wav, "r")) {
            byte[] header = new byte[44];
            f.readFully(header);
            ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            assertEquals("RIFF", new String(header, 0, 4, "US-ASCII"));
            assertEquals(44100, h.getInt(24));
            assertEquals(wav.length() - 44, h.getInt(40));
            // about 0.3 s were recorded
            assertTrue(h.getInt(40) > 2 * 44100 / 10);
        }
        return result;
    }

    @Test
    public void recordsFromTheTrackAndFromThePickerIntoTheTrack() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (short) (i % 2 == 0 ? 16000 : -16000);
                }
                try {
                    Thread.sleep(size * 1000L / 44100);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        SoundRecorder fromTrack = openRecorder();
        Intent first = record(fromTrack);
        shadowOf(activity).receiveResult(fromTrack.getIntent(), Activity.RESULT_OK, first);
        idle();
        assertNotNull(group.getTrack(1).getPlayer());
        assertEquals(first.getData().getPath(), group.getTrack(1).getFilePath());

        // the media picker records with request 1 and hands the recording on to the track
        group.getTrack(1).openSelectActivity();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        SelectActivity picker = Robolectric.buildActivity(SelectActivity.class, opened.intent).setup().get();
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.menu_record));
        ShadowActivity.IntentForResult fromPicker = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(1, fromPicker.requestCode);
        Intent second = record(Robolectric.buildActivity(SoundRecorder.class, fromPicker.intent).setup().get());
        shadowOf(picker).receiveResult(fromPicker.intent, Activity.RESULT_OK, second);
        assertTrue(picker.isFinishing());
        shadowOf(activity).receiveResult(opened.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Thread.sleep(300);
        idle();
        assertEquals(second.getData().getPath(), group.getTrack(1).getFilePath());
    }

    @Test
    public void refusedWithoutThePermission() {
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        SoundRecorder recorder = openRecorder();
        recorder.findViewById(R.id.record_button).performClick();
        assertEquals(MeterSource.IDLE, SoundRecorder.recordingState);
        assertEquals(recorder.getString(R.string.recording_refused), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelReturnsNothing() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SoundRecorder recorder = openRecorder();
        recorder.findViewById(R.id.record_button).performClick();
        File file = recorder.meterSource.file;
        ShadowLooper.idleMainLooper(70, TimeUnit.MILLISECONDS);
        recorder.findViewById(R.id.cancel_button).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(recorder).getResultCode());
        assertNull(shadowOf(recorder).getResultIntent());
        assertFalse(file.exists());
    }
}
