package com.soltevan.audiodroid;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import com.braleno.exchange.LoopbackAdExchange;
import com.braleno.sdk.AMBanner;
import com.braleno.sdk.AMInterstitial;
import com.braleno.sdk.AMRewardedVideo;
import com.braleno.sdk.AMSDK;
import com.braleno.sdk.loader.AppInfo;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Starts the editor the way the launcher does; writes test WAV files. */
abstract class AppTest {

    EditActivity activity;
    WaveTrackGroup group;
    /** the ad SDK's server; it answers nothing until a test configures it */
    LoopbackAdExchange exchange;

    @Before
    public void startEditor() throws Exception {
        // a new process: the ad SDK starts uninitialised, its server is the exchange on this machine
        clear(AMSDK.class, "initManager", "context", "gdprConsent");
        clear(AMInterstitial.class, "interstitialAd", "listener");
        clear(AMRewardedVideo.class, "controller", "listener");
        clear(AMBanner.class, "controller", "listener");
        exchange = new LoopbackAdExchange();
        AppInfo.setServerUrl(exchange.url());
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

    private static void clear(Class<?> type, String... names) throws Exception {
        for (String name : names) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @After
    public void endProcess() throws Exception {
        exchange.close();
        // data collection that a consent started ends with the process
        com.raltatia.datacollection.AppContext.setCollectionSpeed(RuntimeEnvironment.getApplication(), 0);
        // the track group's refresh timer lives as long as the process
        Field timer = WaveTrackGroup.class.getDeclaredField("updateTimer");
        timer.setAccessible(true);
        ((java.util.Timer) timer.get(group)).cancel();
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** A mono 16-bit WAV of a sine at 440 Hz. */
    static File makeWav(String name, double seconds, int rate) throws IOException {
        short[] samples = new short[(int) (seconds * rate)];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) (10000 * Math.sin(2 * Math.PI * 440 * i / rate));
        }
        return makeWav(name, rate, samples);
    }

    /** A mono 16-bit WAV of the given samples. */
    static File makeWav(String name, int rate, short[] samples) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "music");
        dir.mkdirs();
        File f = new File(dir, name);
        int frames = samples.length;
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * frames).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 2 * frames).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(2 * rate).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(2 * frames);
        b.asShortBuffer().put(samples);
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
