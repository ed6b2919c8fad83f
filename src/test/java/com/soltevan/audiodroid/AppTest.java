package com.soltevan.audiodroid;

import android.os.Environment;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Starts the editor the way the launcher does; writes test WAV files. */
abstract class AppTest {

    EditActivity activity;
    WaveTrackGroup group;

    @Before
    public void startEditor() {
        // the editor keeps its tracks in statics that outlive an activity; each test starts fresh
        WaveTrackGroup.instance = null;
        new LicenseChecker(RuntimeEnvironment.getApplication());
        // the engine keeps its tracks for the whole process, as a native library would
        for (int i = 0; i < 8; i++) {
            EditActivity.openTrack(i, null);
        }
        EditActivity.setPlaybackPos(0);
        activity = Robolectric.buildActivity(EditActivity.class).setup().get();
        group = WaveTrackGroup.instance;
        idle();
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** A mono 16-bit WAV of a sine at 440 Hz. */
    static File makeWav(String name, double seconds, int rate) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "music");
        dir.mkdirs();
        File f = new File(dir, name);
        int frames = (int) (seconds * rate);
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * frames).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 2 * frames).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(2 * rate).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(2 * frames);
        for (int i = 0; i < frames; i++) {
            b.putShort((short) (10000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b.array());
        }
        return f;
    }

    /** Loads a file into a track as the file browser does, and waits for it. */
    TrackView load(int track, File wav) {
        group.selectTrack(track);
        group.loadTrack(track, wav.getAbsolutePath(), true, 0);
        idle();
        return group.getTrack(track);
    }
}
