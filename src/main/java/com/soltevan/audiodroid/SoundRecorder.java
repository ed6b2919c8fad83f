/*
 * Records from the microphone through MeterSource once the record button passes the permission
 * check. While recording, a main-thread ticker refreshes the elapsed time, the estimated minutes
 * left and the VU meter every 70 ms, until the state leaves RECORDING. Stop returns the file as
 * the result data; cancel deletes it and returns cancelled. MeterSource reports state changes
 * through onStateChanged, which keeps the buttons and the static recordingState in step.
 */
package com.soltevan.audiodroid;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.soltevan.audiodroid.soundfile.WavWriter;

import java.util.Locale;

/**
 * The recorder screen (started with requests 1 and 3): records the microphone into a WAV through
 * MeterSource, shows the level and the time left on the storage, and returns the file as the
 * result's data.
 */
public class SoundRecorder extends Activity implements MeterSource.StateListener
{
	/**
	 * The most recently created instance, set in onCreate.
	 */
	static SoundRecorder current;
	/** 0: the Java recorder through MeterSource; otherwise the engine's */
	int writer = 0;
	/**
	 * Mirrors the MeterSource state for readers outside this activity; reset to IDLE on each
	 * create.
	 */
	static int recordingState;

	MeterSource meterSource;
	private VUMeter meter;
	private TextView timeView;
	private Button recordButton, stopButton;
	private final DiskSpaceEstimator estimator = new DiskSpaceEstimator();
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable ticker = new Runnable() {
		public void run()
		{
			// The ticker ends itself by not posting again once recording stops, so stopping needs
			// no separate cancel.
			if (meterSource.state != MeterSource.RECORDING)
				return;
			long left = estimator.estimateSecondsLeft();
			// Elapsed seconds are split into minutes and two-digit seconds (125 gives "2:05");
			// time left is shown in whole minutes (179 seconds gives 2).
			timeView.setText(String.format(Locale.US, "%d:%02d  ", meterSource.getElapsedSeconds() / 60, meterSource.getElapsedSeconds() % 60)
				+ getString(R.string.record_time_left, (int) (left / 60)));
			meter.invalidate();
			handler.postDelayed(this, 70);
		}
	};

	//------------------------
	//------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		current = this;
		recordingState = MeterSource.IDLE;
		setContentView(R.layout.sound_recorder);
		meterSource = new MeterSource();
		meterSource.listener = this;
		// Restores the sample path and length saved by onSaveInstanceState, so Stop can still
		// return the take after the activity is recreated.
		if (savedInstanceState != null)
			meterSource.loadSample(savedInstanceState);
		meter = (VUMeter) findViewById(R.id.vu_meter);
		meter.setMeterSource(meterSource);
		timeView = (TextView) findViewById(R.id.record_time);
		recordButton = (Button) findViewById(R.id.record_button);
		stopButton = (Button) findViewById(R.id.stop_button);

		recordButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				startRecording();
			}
		});
		stopButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				finishRecording();
			}
		});
		findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				meterSource.deleteRecording();
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		// Sets the buttons for the starting state; a restored file already enables Stop.
		onStateChanged(meterSource.state);
	}

	void startRecording()
	{
		// Without the permission, the user is told and the system is asked; recording is not
		// started on grant, so the button must be pressed again.
		if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			Toast.makeText(this, R.string.recording_refused, Toast.LENGTH_LONG).show();
			requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, 1);
			return;
		}
		meterSource.startRecording(this, false);
		if (meterSource.state == MeterSource.RECORDING) {
			// The cap is the largest int value, so the time left is the smaller of the free-space
			// time and the time for the file to reach that many bytes.
			estimator.setTarget(meterSource.file, 0x7FFFFFFFL);
			// mono 16-bit PCM: two bytes a sample
			estimator.setRate(WavWriter.SAMPLE_RATE * 2);
			// reset clears the reference times so the first tick takes fresh baselines for free
			// space and file size.
			estimator.reset();
			handler.post(ticker);
		}
	}

	/** Stops and hands the recorded WAV to the caller. */
	void finishRecording()
	{
		meterSource.stopAll();
		// Recording is stopped first; then a missing file, or one not on disk, gives a cancelled
		// result.
		if (meterSource.file == null || !meterSource.file.exists()) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK, new Intent().setData(Uri.fromFile(meterSource.file)));
		}
		finish();
	}

	public void onStateChanged(int state)
	{
		recordingState = state;
		recordButton.setEnabled(state != MeterSource.RECORDING);
		// Stop stays enabled after recording ends while a file exists, so a finished take can
		// still be returned.
		stopButton.setEnabled(state == MeterSource.RECORDING || meterSource.file != null);
	}

	public void onError2(int error)
	{
		// Only the missing-permission error has its own message; every other code shows the
		// could_not_delete text.
		Toast.makeText(this, error == MeterSource.ERROR_NO_MIC_PERMISSION ? getString(R.string.recording_refused) : getString(R.string.could_not_delete), Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (meterSource.file != null) {
			outState.putString("sample_path", meterSource.file.getAbsolutePath());
			outState.putInt("sample_length", meterSource.duration);
		}
	}

	@Override
	protected void onDestroy()
	{
		// The ticker is removed before stopping, so a queued tick does not run on a destroyed
		// screen.
		handler.removeCallbacks(ticker);
		meterSource.stopAll();
		super.onDestroy();
	}
}
