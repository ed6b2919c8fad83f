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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecorderTest extends AppTest {

    @After
    public void clearMicrophone() {
        ShadowAudioRecord.clearSource();
    }

    private Intent recordRequest;

    private SoundRecorder openRecorder() {
        group.selectTrack(1);
        group.getTrack(1).recordSound();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        recordRequest = started.intent;
        return Robolectric.buildActivity(SoundRecorder.class, started.intent).setup().get();
    }

    private static Bitmap draw(VUMeter meter) {
        meter.layout(0, 0, 200, 100);
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        meter.draw(new Canvas(b));
        return b;
    }

    @Test
    public void recordsAWavThatIsLoadedIntoTheTrack() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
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
        SoundRecorder recorder = openRecorder();
        VUMeter meter = (VUMeter) recorder.findViewById(R.id.vu_meter);
        Bitmap silent = draw(meter);

        recorder.findViewById(R.id.record_button).performClick();
        assertEquals(MeterSource.RECORDING, SoundRecorder.recordingState);
        Thread.sleep(300);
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

        shadowOf(activity).receiveResult(recordRequest, Activity.RESULT_OK, result);
        idle();
        assertNotNull(group.getTrack(1).getPlayer());
        assertEquals(wav.getAbsolutePath(), group.getTrack(1).getFilePath());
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
        recorder.findViewById(R.id.cancel_button).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(recorder).getResultCode());
        assertNull(shadowOf(recorder).getResultIntent());
        assertFalse(file.exists());
    }
}
