package com.soltevan.audiodroid.engine;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's native audio engine (a JNI library in a real build) behind EditActivity's
 * static engine calls. It keeps each track's file, volume, offset, effect values and play state,
 * runs a playback clock, and renders offline by resampling 16-bit PCM WAV files. It makes no sound.
 */
public final class AudioEngine {

    static final class Track {
        String path;
        double durationMs;
        double offsetMs;
        float left = 1, right = 1;
        boolean playing;
        final float[] fx = new float[21];
    }

    private static final Map<Integer, Track> tracks = new HashMap<Integer, Track>();
    private static double positionMs;
    private static long clockStart = -1;
    private static volatile double progress;

    private AudioEngine() {
    }

    private static synchronized Track track(int id) {
        Track t = tracks.get(id);
        if (t == null) {
            t = new Track();
            tracks.put(id, t);
        }
        return t;
    }

    /** A null path closes the track. */
    public static synchronized void openTrack(int id, String path) {
        Track t = track(id);
        t.path = path;
        t.playing = false;
        t.durationMs = path == null ? 0 : wavDurationMs(path);
        updateClock();
    }

    public static synchronized void setVolume(int id, float left, float right) {
        track(id).left = left;
        track(id).right = right;
    }

    public static synchronized float getVolume(int id) {
        return track(id).left;
    }

    public static synchronized void setTrackTimeOffset(int id, double ms) {
        track(id).offsetMs = ms;
    }

    public static synchronized boolean isTrackPlaying(int id) {
        return tracks.containsKey(id) && track(id).playing;
    }

    /** mode 0 stop, 1 play, 2 pause */
    public static synchronized void onPlayPauseStop(int id, int mode) {
        Track t = track(id);
        if (mode == 1 && t.path == null) return;
        double now = getPlaybackPosition();
        t.playing = mode == 1;
        positionMs = mode == 0 && !isPlaying() ? 0 : now;
        updateClock();
    }

    public static synchronized boolean isPlaying() {
        for (Track t : tracks.values()) if (t.playing) return true;
        return false;
    }

    /** Playback position in ms; it advances while a track plays, up to the end of the longest one. */
    public static synchronized double getPlaybackPosition() {
        double pos = positionMs;
        if (clockStart >= 0) pos += (System.nanoTime() - clockStart) / 1e6;
        double end = 0;
        for (Track t : tracks.values()) if (t.path != null) end = Math.max(end, t.durationMs + t.offsetMs);
        if (pos >= end && clockStart >= 0) {
            for (Track t : tracks.values()) t.playing = false;
            clockStart = -1;
            positionMs = end;
            pos = end;
        }
        return pos;
    }

    public static synchronized void setPlaybackPos(double ms) {
        positionMs = Math.max(0, ms);
        updateClock();
    }

    public static synchronized void setPlaybackDiff(double ms) {
        setPlaybackPos(getPlaybackPosition() + ms);
    }

    public static synchronized void seek2Position(int id, double ms, boolean play) {
        setPlaybackPos(ms);
        if (play) onPlayPauseStop(id, 1);
    }

    public static synchronized double getDuration(int id) {
        return track(id).durationMs;
    }

    /** Starts every open track (only solo when it is a track id) at pos, or stops all. */
    public static synchronized void onPlayStopAll(boolean play, double pos, int solo) {
        positionMs = play ? pos : getPlaybackPosition();
        for (Map.Entry<Integer, Track> e : tracks.entrySet())
            e.getValue().playing = play && e.getValue().path != null && (solo < 0 || !tracks.containsKey(solo) || e.getKey() == solo);
        updateClock();
    }

    public static double getProgress() {
        return progress;
    }

    public static synchronized void onFxValue(int id, int code, float value, float cents, boolean live) {
        track(id).fx[code] = value;
    }

    public static synchronized float getFxValue(int id, int code) {
        return track(id).fx[code];
    }

    /** Native decoding is not there: -1, so callers take the MediaCodec path. */
    public static int decodeFile(int id, String src, String dst, int rate) {
        return -1;
    }

    /** No engine recorder: 0. */
    public static int getMaxAmplitude() {
        return 0;
    }

    /**
     * Writes src played at speed times its rate (and pitched by cents) to dst: the 16-bit PCM
     * samples resampled by linear interpolation. Blocks until done.
     */
    public static void offlineTimeStretching(int id, String src, String dst, float speed, int cents) {
        progress = 0;
        try (RandomAccessFile in = new RandomAccessFile(src, "r")) {
            byte[] header = new byte[44];
            short[] s = readSamples(in, header);
            int channels = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).getShort(22);
            int frames = s.length / channels;
            double step = speed * Math.pow(2, cents / 1200.0);
            int outFrames = (int) (frames / step);
            ByteBuffer out = newWav(header, outFrames * channels);
            for (int i = 0; i < outFrames; i++) {
                double p = i * step;
                int a = (int) p;
                int b = Math.min(a + 1, frames - 1);
                for (int c = 0; c < channels; c++)
                    out.putShort((short) (s[a * channels + c] + (p - a) * (s[b * channels + c] - s[a * channels + c])));
                if ((i & 0xFFF) == 0) progress = (double) i / outFrames;
            }
            write(dst, out);
        } catch (IOException e) {
            new File(dst).delete();
        }
        progress = 1;
    }

    /**
     * Writes src to dst with its noise floor taken away. The floor is the RMS of the quietest whole
     * 20 ms stretch; each stretch keeps only the power it has above four times the floor's, so hiss
     * falls to silence while louder sound keeps its level. Blocks until done.
     */
    public static void offlineNoiseReduction(int id, String src, String dst) {
        progress = 0;
        try (RandomAccessFile in = new RandomAccessFile(src, "r")) {
            byte[] header = new byte[44];
            short[] s = readSamples(in, header);
            ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            int window = Math.max(1, h.getInt(24) / 50) * h.getShort(22);
            double floor = Double.MAX_VALUE;
            for (int i = 0; i == 0 || i + window <= s.length; i += window)
                floor = Math.min(floor, rms(s, i, Math.min(i + window, s.length)));
            ByteBuffer out = newWav(header, s.length);
            for (int i = 0; i < s.length; i += window) {
                int end = Math.min(i + window, s.length);
                double r = rms(s, i, end);
                double gain = r <= 2 * floor ? 0 : Math.sqrt(1 - 4 * floor * floor / (r * r));
                for (int j = i; j < end; j++)
                    out.putShort((short) Math.round(s[j] * gain));
                progress = (double) end / s.length;
            }
            write(dst, out);
        } catch (IOException e) {
            new File(dst).delete();
        }
        progress = 1;
    }

    /** Reads a 16-bit PCM WAV's 44-byte header into header and returns its samples. */
    private static short[] readSamples(RandomAccessFile in, byte[] header) throws IOException {
        in.readFully(header);
        int channels = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).getShort(22);
        int frames = (int) ((in.length() - 44) / (2 * channels));
        byte[] data = new byte[frames * 2 * channels];
        in.readFully(data);
        short[] s = new short[frames * channels];
        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
        return s;
    }

    /** Room for a WAV of that many 16-bit samples in header's format, positioned after the header. */
    private static ByteBuffer newWav(byte[] header, int samples) {
        ByteBuffer out = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        return out.put(header, 0, 44).putInt(4, 36 + samples * 2).putInt(40, samples * 2);
    }

    private static void write(String dst, ByteBuffer wav) throws IOException {
        try (RandomAccessFile o = new RandomAccessFile(dst, "rw")) {
            o.setLength(0);
            o.write(wav.array());
        }
    }

    private static double rms(short[] s, int from, int to) {
        double sum = 0;
        for (int i = from; i < to; i++)
            sum += (double) s[i] * s[i];
        return Math.sqrt(sum / (to - from));
    }

    private static void updateClock() {
        clockStart = isPlaying() ? System.nanoTime() : -1;
    }

    private static double wavDurationMs(String path) {
        try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
            byte[] header = new byte[44];
            f.readFully(header);
            ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            int bytesPerSecond = h.getInt(28);
            return bytesPerSecond == 0 ? 0 : (f.length() - 44) * 1000.0 / bytesPerSecond;
        } catch (IOException e) {
            return 0;
        }
    }
}
