package com.soltevan.audiodroid.soundfile;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Writes 16-bit PCM WAV files: the header for decoded audio (reserveHeader, writeHeader), and a
 * recorder that writes the microphone's samples through AudioRecord.
 */
public class WavWriter
{
	public static final int SAMPLE_RATE = 44100;

	private int channelCount = 1;
	private File file;

	// recorder
	private String outputPath;
	private AudioRecord recorder;
	private FileOutputStream out;
	private Thread thread;
	private volatile boolean recording;
	private volatile int maxAmplitude;
	private volatile IOException writeError;

	//------------------------
	//------------------------
	public static WavWriter getInstance(boolean compressed)
	{
		return new WavWriter();
	}

	public void setChannelCount(int count)
	{
		channelCount = count;
	}

	public void setFile(File file)
	{
		this.file = file;
	}

	public File getFile()
	{
		return file;
	}

	//------------------------
	// Leaves room for the 44-byte header, written once the length is known.
	//------------------------
	public void reserveHeader(FileOutputStream stream) throws IOException
	{
		stream.write(new byte[44]);
	}

	//------------------------
	// Writes the header at the start of the stream for the data after it.
	//------------------------
	public void writeHeader(FileOutputStream stream, int sampleRate) throws IOException
	{
		long end = stream.getChannel().position();
		int dataLength = (int) (end - 44);
		ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes("US-ASCII")).putInt(36 + dataLength).put("WAVE".getBytes("US-ASCII"));
		b.put("fmt ".getBytes("US-ASCII")).putInt(16).putShort((short) 1).putShort((short) channelCount);
		b.putInt(sampleRate).putInt(sampleRate * channelCount * 2).putShort((short) (channelCount * 2)).putShort((short) 16);
		b.put("data".getBytes("US-ASCII")).putInt(dataLength);
		stream.getChannel().position(0);
		stream.write(b.array());
		stream.getChannel().position(end);
	}

	//------------------------
	// Recorder
	//------------------------
	public void setOutputFile(String path)
	{
		outputPath = path;
	}

	public void prepare() throws IOException
	{
		int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 4096));
		if (recorder.getState() != AudioRecord.STATE_INITIALIZED)
			throw new IOException("microphone not available");
		out = new FileOutputStream(outputPath);
		reserveHeader(out);
		file = new File(outputPath);
	}

	//------------------------
	// Throws RuntimeException when the microphone is busy.
	//------------------------
	public void start(boolean beep)
	{
		recorder.startRecording();
		if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)
			throw new RuntimeException("microphone busy");
		writeError = null;
		recording = true;
		thread = new Thread(new Runnable() {
			public void run()
			{
				short[] buf = new short[2048];
				byte[] bytes = new byte[buf.length * 2];
				while (recording) {
					int n = recorder.read(buf, 0, buf.length);
					if (n <= 0)
						continue;
					int max = maxAmplitude;
					for (int i = 0; i < n; i++) {
						max = Math.max(max, Math.abs((int) buf[i]));
						bytes[2 * i] = (byte) buf[i];
						bytes[2 * i + 1] = (byte) (buf[i] >> 8);
					}
					maxAmplitude = max;
					try {
						out.write(bytes, 0, 2 * n);
					} catch (IOException e) {
						writeError = e;
						recording = false;
					}
				}
			}
		});
		thread.start();
	}

	public void stop()
	{
		IOException error = writeError;
		writeError = null;
		if (!recording && error == null)
			return;
		recording = false;
		try {
			thread.join();
			recorder.stop();
			if (error != null)
				throw error;
			writeHeader(out, SAMPLE_RATE);
			out.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void reset()
	{
		recording = false;
		maxAmplitude = 0;
	}

	public void release()
	{
		if (recorder != null)
			recorder.release();
		recorder = null;
		try {
			if (out != null)
				out.close();
		} catch (IOException e) {
		}
	}

	//------------------------
	// Highest amplitude since the last call.
	//------------------------
	public int getMaxAmplitude()
	{
		int max = maxAmplitude;
		maxAmplitude = 0;
		return max;
	}
}
