package com.soltevan.audiodroid;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.braleno.sdk.AMSDK;
import com.branevel.OptInOut;
import com.branevel.Propaganda;
import com.soltevan.audiodroid.engine.AudioEngine;
import com.soltevan.audiodroid.soundfile.AudioClip;

import io.pelbenor.vpn_api.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

/**
 * The main editor screen (launcher): transport bar, tabs, the four panels (Home, Tracks, Edit,
 * Effects) and the tracks. The static engine calls go to the audio engine.
 */
public class EditActivity extends Activity
{
	public static EditActivity instance;
	/** temp directory for decoded files, below external storage */
	public static String tempDirName = "/AudioDroid/Temp/";

	static final String UNLOCKER = "com.soltevan.audiodroidunlocker";

	WaveTrackGroup trackGroup;
	ControlPanel controlPanel;
	Spinner presetSpinner;
	int spinnerSelection;
	boolean isPeerSelected;
	PeerPromptController peerPromptController;
	Context appContext;
	Dialog privacyDialog;
	AdController adController;

	private AudioClip currentClip;
	private View[] panels;
	private ImageButton playButton, pauseButton;
	private TextView positionText;
	private EditText startField, endField;
	private Handler handler;
	private SharedPreferences prefs;

	//------------------------
	// Reselects the stored preset on the spinner without loading it again.
	//------------------------
	class EffectLoader implements Runnable
	{
		private final int mode;

		EffectLoader(int mode)
		{
			this.mode = mode;
		}

		public void run()
		{
			if (presetSpinner != null && spinnerSelection < presetSpinner.getCount())
				presetSpinner.setSelection(spinnerSelection, mode != 0);
		}
	}

	//------------------------
	// The peer prompt that gates the project manager: Yes and Wi-Fi turn the peer SDK on and open
	// the projects, No opens the unlocker's store page.
	//------------------------
	static class ProjectYesListener implements DialogInterface.OnClickListener
	{
		final EditActivity activity;

		ProjectYesListener(EditActivity activity)
		{
			this.activity = activity;
		}

		public void onClick(DialogInterface dialog, int which)
		{
			activity.setPeerEnabled(true);
			api.popup(activity, false);
			activity.startActivityForResult(new Intent(activity, ProjectActivity.class), 0);
		}
	}

	static class ProjectWifiListener extends ProjectYesListener
	{
		ProjectWifiListener(EditActivity activity)
		{
			super(activity);
		}
	}

	static class ProjectNoListener implements DialogInterface.OnClickListener
	{
		final EditActivity activity;

		ProjectNoListener(EditActivity activity)
		{
			this.activity = activity;
		}

		public void onClick(DialogInterface dialog, int which)
		{
			openStoreListing(activity, UNLOCKER);
		}
	}

	//------------------------
	//------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// the views reach this activity through instance while they are built
		instance = this;
		appContext = getApplicationContext();
		handler = new Handler(Looper.getMainLooper());
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		peerPromptController = new PeerPromptController(this);
		isPeerSelected = isPeerSdkActive();
		new File(Environment.getExternalStorageDirectory() + tempDirName).mkdirs();

		// layout order: ControlPanel is built before WaveTrackGroupView
		setContentView(R.layout.edit_activity);

		trackGroup = WaveTrackGroup.instance;
		controlPanel = AudioDroidApplication.getInstance().controlPanel;
		panels = new View[] { findViewById(R.id.home_panel), findViewById(R.id.tracks_panel), findViewById(R.id.edit_panel), controlPanel };
		presetSpinner = (Spinner) findViewById(R.id.preset_spinner);
		controlPanel.bindPresetSpinner(presetSpinner);
		playButton = (ImageButton) findViewById(R.id.play_button);
		pauseButton = (ImageButton) findViewById(R.id.pause_button);
		positionText = (TextView) findViewById(R.id.position_text);
		startField = (EditText) findViewById(0x7f08016e);
		endField = (EditText) findViewById(0x7f0800aa);

		playButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				trackGroup.playTrack(0);
			}
		});
		pauseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				trackGroup.pauseAll();
			}
		});
		findViewById(R.id.rewind_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				setPlaybackDiff(-5000);
				updatePositionText();
			}
		});
		findViewById(R.id.forward_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				setPlaybackDiff(5000);
				updatePositionText();
			}
		});
		findViewById(R.id.preset_save_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				controlPanel.savePreset();
			}
		});
		findViewById(R.id.preset_new_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				startActivity(new Intent(EditActivity.this, PresetActivity.class));
			}
		});

		setPanelMode(0);
		setControlsEnabled(false);
		adController = new AdController(this, (Button) findViewById(R.id.removeAdsBtn), false);

		if (!ConsentManager.INSTANCE.isTermsAccepted(this))
			showConsentDialog(this, false);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		instance = this;
		checkPeerSelection();
	}

	@Override
	public void onBackPressed()
	{
		if (adController == null || !adController.tryShowBackAd())
			super.onBackPressed();
	}

	//------------------------
	// 0 project, 2 help, 3 recorder
	//------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3 && resultCode == RESULT_OK && data != null && data.getData() != null)
			trackGroup.loadSample(data.getData().getPath(), 0);
		else if (requestCode == 0 || requestCode == 2)
			checkPeerSelection();
	}

	//------------------------
	// Panels: 0 home, 1 tracks, 2 edit, 3 effects
	//------------------------
	public void setPanelMode(int mode)
	{
		for (int i = 0; i < panels.length; i++)
			panels[i].setVisibility(i == mode ? View.VISIBLE : View.GONE);
		// the preset row: the spinner and its save buttons
		((View) presetSpinner.getParent()).setVisibility(mode == 3 ? View.VISIBLE : View.GONE);
	}

	public void setControlsEnabled(boolean playing)
	{
		if (playButton == null)
			return;
		playButton.setEnabled(!playing);
		pauseButton.setEnabled(playing);
	}

	public void updatePositionText()
	{
		if (positionText != null)
			positionText.setText(formatTime(getPlaybackPosition()));
	}

	static String formatTime(double ms)
	{
		int s = (int) (ms / 1000);
		return String.format(Locale.US, "%d:%02d.%d", s / 60, s % 60, (int) (ms % 1000) / 100);
	}

	/** start marker in pixels of the current track's wave */
	public void setStartMarker(int px)
	{
		setMarkerField(startField, px);
	}

	public void setEndMarker(int px)
	{
		setMarkerField(endField, px);
	}

	private void setMarkerField(EditText field, int px)
	{
		TrackView track = trackGroup == null ? null : trackGroup.getCurrentTrack();
		if (field != null && track != null)
			field.setText(formatTime(track.positionToSeconds(px) * 1000.0));
	}

	public void setCurrentClip(AudioClip clip)
	{
		currentClip = clip;
	}

	//------------------------
	// Messages and dialogs
	//------------------------
	public void showToast(final String text)
	{
		handler.post(new Runnable() {
			public void run()
			{
				Toast.makeText(instance, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** no track selected, or the track has no audio */
	public void showStatusToast()
	{
		showToast(getString(R.string.text_none));
	}

	public void showFatalError(CharSequence message, Exception e)
	{
		new AlertDialog.Builder(this).setTitle(R.string.error_title).setMessage(message).setPositiveButton(R.string.alert_ok_button, null).show();
	}

	public static void showErrorDialog(Activity activity)
	{
		new AlertDialog.Builder(activity).setTitle(R.string.error_title).setMessage(R.string.not_accessible).setPositiveButton(R.string.alert_ok_button, null).show();
	}

	public void showUpgradeDialog(Object unused)
	{
		new AlertDialog.Builder(this).setTitle(R.string.unlock).setMessage(R.string.prompt_power_sequence)
			.setPositiveButton(R.string.text_yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)
				{
					openStoreListing(EditActivity.this, UNLOCKER);
				}
			}).setNegativeButton(R.string.text_no, null).show();
	}

	/** Shows again the dialog that a confirmation interrupted (the consent dialog). */
	public void showPendingDialog()
	{
		if (privacyDialog != null && !privacyDialog.isShowing())
			privacyDialog.show();
	}

	public void showConsentDialog(Activity host, boolean force)
	{
		if (!force && ConsentManager.INSTANCE.isTermsAccepted(this))
			return;
		privacyDialog = new ConsentDialog(host, null);
		privacyDialog.show();
	}

	//------------------------
	// SDKs
	//------------------------
	public boolean isDataSdkEnabled()
	{
		return ConsentManager.INSTANCE.isDataSdkEnabled(this);
	}

	/** Starts the data SDKs the user consented to: the reverse of the settings' stop list. */
	public void startAnalytics()
	{
		if (!isDataSdkEnabled())
			return;
		AMSDK.setGdprConsent(this, AMSDK.GdprConsent.AGREE);
		try {
			com.raltatia.datacollection.AppContext.setCollectionSpeed(appContext, 2);
		} catch (com.raltatia.datacollection.resource.ConfigException ex) {
			ex.printStackTrace();
		}
		try {
			Propaganda.updateOptInState(appContext, OptInOut.In);
			Propaganda.start(appContext);
		} catch (Throwable e) {
			// the data SDK fails to load while its string tables are blank (README); the others still start
		}
		try {
			com.mobknowsdk.d.a_2.a(this, "true");
		} catch (Exception e) {
		}
		com.lion.data.f.k.a(appContext, true);
	}

	public void setPeerEnabled(boolean enabled)
	{
		prefs.edit().putBoolean("LUMINATI_SDK_ENABLED", enabled).apply();
		isPeerSelected = enabled;
	}

	public boolean isPeerSdkActive()
	{
		return prefs.getBoolean("LUMINATI_SDK_ENABLED", false);
	}

	public void checkPeerSelection()
	{
		isPeerSelected = isPeerSdkActive();
	}

	//------------------------
	// Permissions
	//------------------------
	private static final String[] PERMISSIONS = { Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

	/** true when storage can be used; otherwise asks for it */
	public boolean checkRecordPermissions()
	{
		if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
			return true;
		requestAllPermissions();
		return false;
	}

	public void requestAllPermissions()
	{
		for (String p : PERMISSIONS)
			if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(PERMISSIONS, 1);
				return;
			}
	}

	//------------------------
	// Projects: backup, reload, share
	//------------------------
	String backupPath()
	{
		return WaveTrackGroup.projectDirectory + "backup.prj";
	}

	public void saveBackupProject()
	{
		new File(WaveTrackGroup.projectDirectory).mkdirs();
		trackGroup.saveProject(backupPath());
		showToast(getString(R.string.menu_backup));
	}

	/** after confirmation, loads the backup project again */
	public void reloadProject()
	{
		if (!new File(backupPath()).exists()) {
			showToast(getString(R.string.not_accessible));
			return;
		}
		new ConfirmDialog(this, Message.obtain(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg)
			{
				trackGroup.loadProject(backupPath());
			}
		})).show();
	}

	/** Share the selected track, save a copy, or render it slowed down or with its noise taken away. */
	public void shareOrSave()
	{
		final TrackView track = trackGroup.getCurrentTrack();
		if (track == null || track.getFilePath() == null) {
			showStatusToast();
			return;
		}
		new OptionsDialog(this, Message.obtain(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg)
			{
				onOption(msg.arg1, track);
			}
		})).show();
	}

	void onOption(int option, TrackView track)
	{
		String path = track.getFilePath();
		if (option == R.id.button_share) {
			Uri uri = GenericFileProvider.getUriForFile(this, getPackageName() + ".provider", new File(path));
			Intent send = new Intent(Intent.ACTION_SEND).setType("audio/wav").putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(Intent.createChooser(send, getString(R.string.menu_share)));
		} else if (option == R.id.button_convert) {
			File dir = new File(Environment.getExternalStorageDirectory(), "AudioDroid");
			File copy = new File(dir, getFileName(path));
			if (dir.mkdirs() | dir.isDirectory() && copyFile(new File(path), copy))
				showToast(copy.getAbsolutePath());
		} else if (option == R.id.button_slow) {
			String dst = stripExtension(path) + "_slow.wav";
			offlineTimeStretching(track.getTrackId(), path, dst, 0.5F, 0);
			trackGroup.loadTrack(track.getTrackId(), dst, false, track.getTrackOffset());
		} else if (option == R.id.button_noisesub) {
			String dst = stripExtension(path) + "_nr.wav";
			offlineNoiseReduction(track.getTrackId(), path, dst);
			trackGroup.loadTrack(track.getTrackId(), dst, false, track.getTrackOffset());
		} else {
			showToast(getString(R.string.not_accessible));
		}
	}

	//------------------------
	// Export: the selection of a track as WAV pieces
	//------------------------
	/** the selection as a new track */
	public void exportSplit(int track)
	{
		String out = exportSelection(track, "_sel", true);
		if (out != null) {
			TrackView added = trackGroup.addTrack();
			if (added != null)
				trackGroup.loadTrack(added.getTrackId(), out, false, 0);
		}
	}

	/** the track without its selection */
	public void exportRange(int track)
	{
		String out = exportSelection(track, "_cut", false);
		if (out != null)
			trackGroup.loadTrack(track, out, false, trackGroup.getTrack(track).getTrackOffset());
	}

	/** the track cropped to its selection */
	public void exportCopy(int track)
	{
		String out = exportSelection(track, "_crop", true);
		if (out != null)
			trackGroup.loadTrack(track, out, false, trackGroup.getTrack(track).getTrackOffset());
	}

	private String exportSelection(int track, String suffix, boolean keep)
	{
		TrackView view = trackGroup.getTrack(track);
		if (view == null || view.getFilePath() == null || !view.waveView.hasAudio()) {
			showStatusToast();
			return null;
		}
		int from = view.waveView.pixelsToSamples(view.waveView.getSelectionStart());
		int to = view.waveView.pixelsToSamples(view.waveView.getSelectionEnd());
		String out = stripExtension(view.getFilePath()) + suffix + ".wav";
		try {
			writeWavPart(view.getFilePath(), out, from, to, keep);
		} catch (IOException e) {
			showFatalError(getString(R.string.could_not_delete), e);
			return null;
		}
		return out;
	}

	/** Splits a track into parts of equal length: name_1.wav .. name_n.wav. */
	public void exportWithOffset(int track, int parts)
	{
		TrackView view = trackGroup.getTrack(track);
		if (view == null || view.getFilePath() == null || !view.waveView.hasAudio()) {
			showStatusToast();
			return;
		}
		String path = view.getFilePath();
		int frames = view.getPlayer().getSamples().length;
		try {
			for (int i = 0; i < parts; i++)
				writeWavPart(path, stripExtension(path) + "_" + (i + 1) + ".wav", (int) ((long) frames * i / parts), (int) ((long) frames * (i + 1) / parts), true);
		} catch (IOException e) {
			showFatalError(getString(R.string.split_file), e);
			return;
		}
		showToast(getString(R.string.split_file) + ": " + parts);
	}

	/**
	 * Writes frames [from, to) of a 16-bit WAV (keep) or the frames outside them (!keep) with the
	 * source's header.
	 */
	static void writeWavPart(String src, String dst, int from, int to, boolean keep) throws IOException
	{
		RandomAccessFile in = new RandomAccessFile(src, "r");
		try {
			byte[] header = new byte[44];
			in.readFully(header);
			int frameSize = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).getShort(32);
			int frames = (int) ((in.length() - 44) / frameSize);
			from = Math.max(0, Math.min(from, frames));
			to = Math.max(from, Math.min(to, frames));
			byte[] data = new byte[frames * frameSize];
			in.readFully(data);
			FileOutputStream out = new FileOutputStream(dst);
			try {
				int length = keep ? (to - from) * frameSize : (frames - to + from) * frameSize;
				ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).putInt(4, 36 + length).putInt(40, length);
				out.write(header);
				if (keep) {
					out.write(data, from * frameSize, (to - from) * frameSize);
				} else {
					out.write(data, 0, from * frameSize);
					out.write(data, to * frameSize, (frames - to) * frameSize);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	//------------------------
	// Links
	//------------------------
	public void openUrl(String url)
	{
		try {
			if (url.indexOf('@') > 0 && !url.contains("/"))
				startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + url)));
			else
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			showToast(url);
		}
	}

	public static void openStoreListing(Context context, String pkg)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	//------------------------
	// File names
	//------------------------
	public static String getFileName(String path)
	{
		return new File(path).getName();
	}

	public static String stripExtension(String path)
	{
		int dot = path.lastIndexOf('.');
		return dot > path.lastIndexOf('/') ? path.substring(0, dot) : path;
	}

	/** the extension with its dot, "" without one */
	public static String getFileExtension(String path)
	{
		String name = getFileName(path);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot);
	}

	public static String getBaseName(String path)
	{
		return stripExtension(getFileName(path));
	}

	public static boolean copyFile(File src, File dst)
	{
		try {
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dst);
			try {
				byte[] buf = new byte[65536];
				for (int n; (n = in.read(buf)) > 0;)
					out.write(buf, 0, n);
			} finally {
				in.close();
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	//------------------------
	// Audio engine (native in a real build)
	//------------------------
	public static void openTrack(int track, String path) { AudioEngine.openTrack(track, path); }
	public static void setVolume(int track, float left, float right) { AudioEngine.setVolume(track, left, right); }
	public static void setTrackTimeOffset(int track, double ms) { AudioEngine.setTrackTimeOffset(track, ms); }
	public static boolean isTrackPlaying(int track) { return AudioEngine.isTrackPlaying(track); }
	public static void onPlayPauseStop(int track, int mode) { AudioEngine.onPlayPauseStop(track, mode); }
	public static boolean isPlaying() { return AudioEngine.isPlaying(); }
	public static double getPlaybackPosition() { return AudioEngine.getPlaybackPosition(); }
	public static void setPlaybackPos(double ms) { AudioEngine.setPlaybackPos(ms); }
	public static void setPlaybackDiff(double ms) { AudioEngine.setPlaybackDiff(ms); }
	public static void seek2Position(int track, double ms, boolean play) { AudioEngine.seek2Position(track, ms, play); }
	public static double getDuration(int track) { return AudioEngine.getDuration(track); }
	public static void onPlayStopAll(boolean play, double pos, int solo) { AudioEngine.onPlayStopAll(play, pos, solo); }
	public static double getProgress() { return AudioEngine.getProgress(); }
	public static void offlineTimeStretching(int track, String src, String dst, float speed, int cents) { AudioEngine.offlineTimeStretching(track, src, dst, speed, cents); }
	public static void offlineNoiseReduction(int track, String src, String dst) { AudioEngine.offlineNoiseReduction(track, src, dst); }
	public static void onFxValue(int track, int code, float value, float cents, boolean live) { AudioEngine.onFxValue(track, code, value, cents, live); }
	public static int decodeFile(int track, String src, String dst, int rate) { return AudioEngine.decodeFile(track, src, dst, rate); }
	public static int getMaxAmplitude() { return AudioEngine.getMaxAmplitude(); }
}
