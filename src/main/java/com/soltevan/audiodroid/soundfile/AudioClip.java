package com.soltevan.audiodroid.soundfile;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.BufferedInputStream;
import java.io.IOException;

/**
 * A sound file held as a WAV: WAV files are read directly, other formats are first decoded to a
 * WAV by WavDecoder (see Mp4Clip, OggClip). Keeps the samples mixed to mono for the waveform.
 */
public class AudioClip
{
	public interface ProgressListener
	{
		/** fraction 0..1; returns false to stop loading */
		boolean onProgress(double fraction);
		boolean onDecodeProgress(int errCnt, float firstPercent, float secondPercent);
	}

	private static final String[] EXTENSIONS = { "wav", "mp4", "ogg", "m4a", "mp3", "aac", "3gp" };

	protected String sourcePath;
	protected ProgressListener listener;
	protected File file;
	protected int sampleRate;
	protected int channels;
	protected short[] samples;
	protected float volume = 1.0F;
	protected WavWriter wavWriter;

	protected AudioClip(String path, ProgressListener listener)
	{
		this.sourcePath = path;
		this.listener = listener;
	}

	//------------------------
	//------------------------
	public static AudioClip create(String path, ProgressListener listener)
	{
		String ext = extensionOf(path);
		if (ext.equals("wav"))
			return new AudioClip(path, listener);
		if (ext.equals("ogg"))
			return new OggClip(path, listener);
		return new Mp4Clip(path, listener);
	}

	//------------------------
	//------------------------
	public static boolean isSupportedFile(String path)
	{
		String ext = extensionOf(path);
		for (String e : EXTENSIONS)
			if (e.equals(ext))
				return true;
		return false;
	}

	//------------------------
	//------------------------
	public static String[] getSupportedExtensions()
	{
		return EXTENSIONS.clone();
	}

	static String extensionOf(String path)
	{
		int dot = path.lastIndexOf('.');
		return dot < 0 ? "" : path.substring(dot + 1).toLowerCase();
	}

	//------------------------
	// Returns the WAV-backed clip, or null when the file type is not supported.
	//------------------------
	public AudioClip load() throws IOException
	{
		if (!isSupportedFile(sourcePath))
			return null;
		readWav(new File(sourcePath));
		return this;
	}

	//------------------------
	// Reads a 16-bit PCM WAV file; the samples are mixed to mono.
	//------------------------
	protected void readWav(File wav) throws IOException
	{
		DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(wav)));
		try {
			byte[] id = new byte[4];
			in.readFully(id);
			if (!new String(id, "US-ASCII").equals("RIFF"))
				throw new IOException("not a WAV file: " + wav);
			in.skipBytes(4);
			in.readFully(id);
			if (!new String(id, "US-ASCII").equals("WAVE"))
				throw new IOException("not a WAV file: " + wav);
			int bits = 0;
			while (true) {
				in.readFully(id);
				int size = Integer.reverseBytes(in.readInt());
				String chunk = new String(id, "US-ASCII");
				if (chunk.equals("fmt ")) {
					int format = Short.reverseBytes(in.readShort());
					channels = Short.reverseBytes(in.readShort());
					sampleRate = Integer.reverseBytes(in.readInt());
					in.skipBytes(6);
					bits = Short.reverseBytes(in.readShort());
					in.skipBytes(size - 16);
					if (format != 1 || bits != 16 || channels < 1)
						throw new IOException("only 16-bit PCM WAV is supported");
				} else if (chunk.equals("data")) {
					if (bits == 0)
						throw new IOException("WAV data before format");
					readSamples(in, size);
					break;
				} else {
					in.skipBytes(size + (size & 1));
				}
			}
		} catch (EOFException e) {
			throw new IOException("truncated WAV file: " + wav);
		} finally {
			in.close();
		}
		file = wav;
	}

	private void readSamples(DataInputStream in, int size) throws IOException
	{
		int frames = size / (2 * channels);
		samples = new short[frames];
		for (int i = 0; i < frames; i++) {
			int sum = 0;
			for (int c = 0; c < channels; c++)
				sum += Short.reverseBytes(in.readShort());
			samples[i] = (short) (sum / channels);
			if (listener != null && (i & 0xFFFF) == 0xFFFF && !listener.onProgress((double) i / frames))
				throw new IOException("loading cancelled");
		}
		if (listener != null)
			listener.onProgress(1.0);
	}

	//------------------------
	// Loading is over: the listener is no longer told anything.
	//------------------------
	public void finishLoading()
	{
		listener = null;
	}

	//------------------------
	// The playable WAV file.
	//------------------------
	public String getPath()
	{
		return file != null ? file.getAbsolutePath() : null;
	}

	public String getDisplayName()
	{
		return new File(sourcePath).getName();
	}

	public void setVolume(float volume)
	{
		this.volume = volume;
	}

	public void setFile(File file)
	{
		this.file = file;
	}

	public int getSampleRate()
	{
		return sampleRate;
	}

	public short[] getSamples()
	{
		return samples;
	}

	public double getDuration()
	{
		return sampleRate == 0 ? 0 : (double) samples.length / sampleRate;
	}

	//------------------------
	// Decoder callbacks (WavDecoder)
	//------------------------
	public void setProgress(long current, long max)
	{
		if (listener != null && max > 0)
			listener.onProgress((double) current / max);
	}

	public Object getWavWriter()
	{
		return wavWriter;
	}

	public void createWavWriter()
	{
		wavWriter = new WavWriter();
	}

	public void onDecodeComplete()
	{
		if (listener != null)
			listener.onDecodeProgress(0, 100.0F, 100.0F);
	}
}
