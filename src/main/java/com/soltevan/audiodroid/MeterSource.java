package com.soltevan.audiodroid;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;

import com.soltevan.audiodroid.soundfile.WavWriter;

import java.io.File;
import java.io.IOException;

/** Records from the microphone into a WAV file and plays the recording back. */
final public class MeterSource implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{
	public interface StateListener
	{
		public void onStateChanged(int state);
	    public void onError2(int error);
	}

	/**
	 * States and error codes overlap (RECORDING and ERROR_IO are both 1). A value only means
	 * something together with the callback that delivered it.
	 */
	public static final int IDLE = 0;
	public static final int RECORDING = 1;
	public static final int PLAYING = 2;
	public static final int ERROR_IO = 1;
	public static final int ERROR_EXCEPTION = 2;
	public static final int ERROR_NO_MIC_PERMISSION = 3;

	int state = IDLE;
	StateListener listener = null;

	long startTime = 0;
	int duration = 0;

	//Current filename or null.
	File file = null;
	WavWriter writer = null;
	private MediaPlayer player = null;

	public final void loadSample(Bundle b)
	{	String s = b.getString("sample_path");
		if(s==null)
		{	return;
		}
		int duration = b.getInt("sample_length",-1);
		if(duration==-1)
		{	return;
		}
		File new_file = new File(s);
		if(!new_file.exists())
		{	return;
		}
		// already loaded?
		if(file!=null && file.getAbsolutePath().compareTo(new_file.getAbsolutePath())==0)
		{	return;
		}
		// The previous recording file is deleted from disk before the new one is adopted.
		deleteRecording();
		file = new_file;
		this.duration = duration;
		// Uses notifyState rather than setState, so the listener is told even when the state is
		// already IDLE.
		notifyState(IDLE);
	}

	/**
	 * Returns the elapsed time in the action (recording or playing) in seconds.
	 * Time is rounded down to the nearest second.
	 */
	public final int getElapsedSeconds()
	{	return (state == RECORDING || state == PLAYING) ? (int)((System.currentTimeMillis() - startTime) / 1000) : 0; }

	//Deletes the current recording, if any, and stops any playback.
	public final void deleteRecording()
	{	stopAll();
		if(file!=null)
			file.delete();
		file = null;
		duration = 0;
		notifyState(IDLE);
	}

	// Stops recording and playback and clears the duration; the sample file is kept.
	public final void reset()
	{	stopAll();
		duration = 0;
		notifyState(IDLE);
	}

	/**
	 * Starts recording. Any recording or playback in progress is stopped.
	 * If no sample file exists yet, a new temporary file is created.
	 */
	public final void startRecording(Context context, boolean use_beep)
	{	stopAll();
		// An existing sample file is reused, so a new recording writes over the loaded sample.
		if(file == null)
		{	String path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/AudioDroid/Rec/";
			File dir = new File(path);
			if(!dir.canWrite())
			{	dir = new File(path);
			}
			try
			{	if(!dir.exists())
				{	dir.mkdir();
				}
				// mkdir creates only the last directory level. If the directory still does not
				// exist, createTempFile throws and ERROR_IO is reported.
				file = File.createTempFile("recording", ".wav", dir);
			}
			catch(IOException e)
			{	notifyError(ERROR_IO);
				return;
			}
		}
		writer = WavWriter.getInstance(false);
		writer.setOutputFile(file.getAbsolutePath());
		try
		{	writer.prepare();
		}
		catch(Exception e)
		{	notifyError(ERROR_EXCEPTION);
			// The writer is released and cleared, so a later stopRecording has nothing to stop and
			// the state stays IDLE.
			writer.reset();
			writer.release();
			writer = null;
			return;
		}
		try
		{	writer.start(use_beep);
		}
		catch(RuntimeException e)
		{	AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			// A start failure during a phone call or VoIP session is reported as no microphone
			// access rather than a generic error.
			boolean inCalll = (audioMgr.getMode() == AudioManager.MODE_IN_CALL || audioMgr.getMode() == AudioManager.MODE_IN_COMMUNICATION);
			if (inCalll)
			{	notifyError(ERROR_NO_MIC_PERMISSION);
			}
			else
			{	notifyError(ERROR_EXCEPTION);
			}
			writer.reset();
			writer.release();
			writer = null;
			return;
		}
		// Timing starts only after the writer has started successfully.
		startTime = System.currentTimeMillis();
		setState(RECORDING);
	}

	// Stops recording.
	private void stopRecording()
	{	if(writer == null)
		{	return; }
		try
		{	writer.stop();
		}
		catch(RuntimeException e)
		{	notifyError(ERROR_IO);
		}
		writer.release();
		writer = null;
		// Duration is in whole seconds, truncated: 2999 ms gives 2.
		duration = (int)((System.currentTimeMillis() - startTime) / 1000);
		setState(IDLE);
	}

	// Starts playback.
	public final void startPlayback()
	{	stopAll();
		player = new MediaPlayer();
		try
		{	if(file==null)
			{	return;
			}
			if(file.getAbsoluteFile()==null)
			{	return;
			}
			player.setDataSource(file.getAbsolutePath());
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
			// prepare() blocks until the file is ready to play.
			player.prepare();
			player.start();
		}
		catch(IllegalArgumentException e)
		{	notifyError(ERROR_EXCEPTION);
			player = null;
			return;
		}
		catch (IOException e)
		{	notifyError(ERROR_IO);
			player = null;
			return;
		}
		startTime = System.currentTimeMillis();
		setState(PLAYING);
	}

	// Stops playback.

	private void stopPlayback()
	{	if(player == null)
		{	return; }
		// Stopping playback also pauses every track's playback in the track group.
		player.stop();
		player.release();
		player = null;
		setState(IDLE);
		// make sure the playback buttons are stopped
		if(WaveTrackGroup.instance!=null)
			WaveTrackGroup.instance.pauseAll();
	}

	// Stops recording and playback.

	public final void stopAll()
	{	stopRecording();
		stopPlayback();
	}

	/* Called when a playback error occurs. */

	@Override
	public final boolean onError(MediaPlayer what, int why, int extra)
	{	stopAll();
		notifyError(ERROR_IO);
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	//Called when playback is complete.

	@Override
	public final void onCompletion(MediaPlayer mp)
	{	stopAll(); }

	//Sets the recorder state.
	private void setState(int new_state)
	{	if(new_state == state) {return;}
		// Repeated states are dropped here; notifyState alone does not filter them.
		state = new_state;
		notifyState(state);
	}

	//Notify interested parties that the recorder has changed state.
	private void notifyState(int new_state)
	{	if(listener != null)
		{	listener.onStateChanged(new_state); }
	}

	//Notify interested parties that an error has occurred.

	private void notifyError(int error)
	{	if(listener != null)
		{	listener.onError2(error); }
	}
}
