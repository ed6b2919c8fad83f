/*
 * Decodes an audio file into a WAV in the temp folder under external storage, reporting progress
 * to an AudioClip listener. decodeWithNativeDecoder hands the work to EditActivity.decodeFile at
 * 48000 Hz while a timer polls EditActivity.getProgress, then points the listener's WavWriter at
 * the output. decodeWithMediaCodec instead runs a MediaExtractor and MediaCodec loop over track 0,
 * playing each decoded chunk through an AudioTrack while writing it after a reserved header. It
 * then fills in the header and passes the file to OggClip or Mp4Clip. Both block the calling
 * thread until done.
 */
package com.soltevan.audiodroid;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.soltevan.audiodroid.soundfile.AudioClip;
import com.soltevan.audiodroid.soundfile.Mp4Clip;
import com.soltevan.audiodroid.soundfile.OggClip;
import com.soltevan.audiodroid.soundfile.WavWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

public final class WavDecoder {

	private String sourcePath;
	private String sourceName;
	private int sdkVersion;
	/**
	 * Holds the result of EditActivity.getFileExtension for the source path.
	 */
	private String displayName;

	/**
	 * Filled from the track format by decodeWithMediaCodec; 2 selects stereo output, and any other
	 * count selects mono.
	 */
	private int channelCount;

	/**
	 * Built from getBaseName plus .wav; decodeWithMediaCodec writes to the full file name plus
	 * .wav instead, so song.ogg becomes song.ogg.wav there.
	 */
	private String outputPath;

	AudioClip listener;

	public WavDecoder(String pathname, String sourcename, AudioClip listener) {

		this.sourcePath = pathname;
		this.sourceName = sourcename;
		this.listener = listener;
		// Cached once so both decode paths choose their buffer access by the same value.
		this.sdkVersion = Build.VERSION.SDK_INT;
		this.displayName = EditActivity.getFileExtension(pathname);

		String path = Environment.getExternalStorageDirectory() + EditActivity.tempDirName;
		this.outputPath = path + EditActivity.getBaseName(pathname) + ".wav";
	}

	// DECODE Music file!
	public void decodeWithNativeDecoder() {
		try {
			String filePathName = this.sourcePath;
			new File(filePathName).getName();

			String path = Environment.getExternalStorageDirectory() + EditActivity.tempDirName;
			File origo = new File(path);
			if (origo.exists() == false) {
				origo.mkdirs();
			}

			this.outputPath = path + EditActivity.getBaseName(this.sourcePath) + ".wav";

			final File wavFile = new File(outputPath);
			// An older output with the same name is removed first, so no stale file remains if
			// decoding fails.
			if (wavFile.exists()) {
				wavFile.delete();
			}

			final String pathname = outputPath;
			final String src = filePathName;

			// A one-element array, because the anonymous TimerTask can only capture effectively
			// final locals yet must update the value.
			final double[] progress = new double[1];
			progress[0] = 0.0;

			final Timer timer = new Timer();

			TimerTask task = new TimerTask() {
				public void run() {
					progress[0] = EditActivity.getProgress();

					Log.d("Decode Progress: ", String.valueOf(progress[0]));

					// update progress bar
					progress[0] = EditActivity.getProgress();
					listener.setProgress((long) ((progress[0]) * 100), 100);
				}
			};

			// Runs on the Timer's own thread every 100 ms from the start; progress is a fraction,
			// so 0.42 is reported as 42 of 100.
			timer.scheduleAtFixedRate(task, 0, 100);

			// CALL NATIVE FUNCTION!

			int result = EditActivity.decodeFile(WaveTrackGroup.instance.selectedIndex, src, pathname, 48000);
			// decodeFile returns -1 for an unsupported file; the toast is wrapped so a failure
			// there cannot skip cancelling the timer.
			if (result == -1) {
				try {

					EditActivity.instance.showToast("Decoder Error. File is not supported!");

				} catch (Exception e) {

				}
			}

			// Stopping the timer first keeps later ticks from overwriting the final 100 of 100 set
			// below.
			timer.cancel();

			// The listener's writer is created on demand and cast, so it must be a WavWriter.
			if (listener.getWavWriter() == null) {
				listener.createWavWriter();
			}
			((WavWriter) listener.getWavWriter()).setFile(wavFile);

			listener.setProgress(100, 100);

		} catch (Exception e) {

		}
	}

	// Decodes with MediaCodec, playing the audio while writing the WAV file
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void decodeWithMediaCodec() {

		try {

			// overwrite if necessary
			String filePathName = this.sourcePath;
			String fileName = new File(filePathName).getName();

			String path = Environment.getExternalStorageDirectory() + EditActivity.tempDirName;
			File origo = new File(path);
			if (origo.exists() == false) {
				origo.mkdirs();
			}

			path += fileName + ".wav"; // need to remove .ogg

			final File wavFile = new File(path);
			if (wavFile.exists()) {
				wavFile.delete();
			}

			final FileOutputStream outstream = new FileOutputStream(path);

			final android.media.MediaExtractor mex = new MediaExtractor();

			MediaFormat format;

			mex.setDataSource(filePathName);
			// Track 0 supplies the MIME type, channel count, duration in microseconds and sample
			// rate, and the same track is selected below.
			format = mex.getTrackFormat(0);

			final String mime = format.getString(MediaFormat.KEY_MIME);
			this.channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

			final long maxElapsedUs = format.getLong(MediaFormat.KEY_DURATION);

			long timeElapsedUs = 0;
			long prevElapsedUs = 0;

			WavWriter writer = new WavWriter();
			writer.setChannelCount(this.channelCount);

			// Space for the header is reserved before any samples, because the data length is
			// known only after the loop; writeHeader fills it at the end.
			writer.reserveHeader(outstream);

			MediaCodec decoder;

			decoder = android.media.MediaCodec.createDecoderByType(mime);

			decoder.configure(format, null, null, 0);

			decoder.start();

			ByteBuffer[] codecInputBuffers = null;
			ByteBuffer[] codecOutputBuffers = null;

			// If SDK is older than LOLLIPOP use traditional methods
			if (this.sdkVersion <= 20) {
				codecInputBuffers = decoder.getInputBuffers();
				codecOutputBuffers = decoder.getOutputBuffers();
			}

			final int samplerate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);

			AudioTrack at;

			// Both branches use 16-bit PCM with the minimum buffer size for that channel layout.
			if (this.channelCount == 2) {
				at = new android.media.AudioTrack(AudioManager.STREAM_MUSIC, samplerate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, AudioTrack.getMinBufferSize(samplerate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT), AudioTrack.MODE_STREAM);
			} else {
				at = new android.media.AudioTrack(AudioManager.STREAM_MUSIC, samplerate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, AudioTrack.getMinBufferSize(samplerate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), AudioTrack.MODE_STREAM);
			}
			// In streaming mode each blocking write waits until the data is queued, so decoding
			// runs at about playback speed.
			at.play();

			mex.selectTrack(0); // <= You must select a track. You will read
								// samples from the media from this track!

			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			boolean sawInputEOS = false;
			boolean sawOutputEOS = false;

			// Each pass feeds at most one input buffer and drains at most one output buffer,
			// waiting up to 10000 us for each, until output end of stream.
			while (sawOutputEOS == false) {

				// feed the decoder
				if (sawInputEOS == false) {

					int inputBufIndex = decoder.dequeueInputBuffer(10000);
					if (inputBufIndex >= 0) {

						ByteBuffer dstBuf = null;

						if (this.sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
							// API 21 / Android 5.0
							dstBuf = decoder.getInputBuffer(inputBufIndex);
						} else {

							dstBuf = codecInputBuffers[inputBufIndex];
						}

						if (dstBuf == null) {
							return;
						}

						int sampleSize = mex.readSampleData(dstBuf, 0);

						// A negative size marks the end of the file; the buffer is then queued
						// empty with the end-of-stream flag so the decoder flushes its last
						// output.
						if (sampleSize < 0) {
							sawInputEOS = true;
							sampleSize = 0;
						} else {

							sawInputEOS = false;

						}

						long presentationTimeUs = 0;

						if (sawInputEOS == false) {
							presentationTimeUs = mex.getSampleTime();

							// calculate *elapsed time*
							timeElapsedUs += (presentationTimeUs - prevElapsedUs);
							listener.setProgress(timeElapsedUs, maxElapsedUs);
							prevElapsedUs = presentationTimeUs;

						} else {
							presentationTimeUs = 0;
						}

						int flags = 0;

						if (sawInputEOS) flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;

						decoder.queueInputBuffer(inputBufIndex, 0, sampleSize, presentationTimeUs, flags);

						if (sawInputEOS == false) {
							// The extractor advances only after a real sample.
							mex.advance();
						}
					}
				}

				// drain the decoder

				int res = decoder.dequeueOutputBuffer(info, 10000);

				if (res >= 0) {
					int outputBufIndex = res;

					int bufSize = info.size;

					ByteBuffer buf = null;

					if (this.sdkVersion <= Build.VERSION_CODES.KITKAT_WATCH) {
						// API 20 / Android 4.4.4
						buf = codecOutputBuffers[outputBufIndex];
					} else {
						buf = decoder.getOutputBuffer(outputBufIndex);
					}

					if (buf == null) {
						// some error
						return;
					}

					// Copies info.size bytes; a zero-size end-of-stream buffer writes nothing but
					// is still released and checked for the flag.
					byte[] chunk = new byte[info.size];

					buf.get(chunk); // Read the buffer all at once

					buf.clear(); // ** MUST DO!!! OTHERWISE THE NEXT TIME YOU
									// GET THIS SAME BUFFER BAD THINGS WILL
									// HAPPEN

					if (chunk.length > 0) {

						at.write(chunk, 0, chunk.length);
						// Each chunk goes to the speaker and the file in the same order, so the
						// WAV holds exactly what was played.
						outstream.write(chunk);
					}
					// Returning the buffer, without rendering, lets the codec reuse it; otherwise
					// it would run out of output buffers.
					decoder.releaseOutputBuffer(outputBufIndex, false);
					if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
						sawOutputEOS = true;
					}
				} else if (res == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
					// Only the pre-API-21 array path reads this; refetching keeps indexes pointing
					// at current buffers.
					codecOutputBuffers = decoder.getOutputBuffers();
				} else if (res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					MediaFormat oformat = decoder.getOutputFormat();
					// Subsequent data will conform to new format.
				}
			}

			listener.setProgress(100, 100);

			// add the wav header bytes
			writer.writeHeader(outstream, samplerate);

			at.flush();
			at.release();

			outstream.flush();
			outstream.close();

			decoder.stop();
			// The cast follows the extension found anywhere in the source path, so .ogg paths need
			// an OggClip and .mp4 paths an Mp4Clip; other paths get no load call but still get
			// onDecodeComplete.
			if (this.sourcePath.contains(".ogg")) ((OggClip) listener).loadDecodedWav(path);
			else if (this.sourcePath.contains(".mp4")) ((Mp4Clip) listener).loadExtractedWav(path);
			listener.setProgress(100, 100);
			listener.onDecodeComplete();

		}
		catch (IOException e) {

		}
	}
}
