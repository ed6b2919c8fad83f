/*
 * Holds the editing screen's track views in a map keyed by track id and drives selection, layout,
 * playback, seeking and project save/load through them. The constructor makes the group the static
 * instance, creates two tracks and starts a 300 ms timer whose TrackUpdateTask posts refreshes to
 * updateHandler. Playback calls fan out to each TrackView and switch the activity's controls,
 * while setProgress and setLevel convert between seek-bar percent and track positions. Projects
 * are Gson JSON ResourceList files, and saving copies each track's audio into a folder named after
 * the project file.
 */
package com.soltevan.audiodroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.soltevan.audiodroid.soundfile.AudioClip;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;

// 트랙을 제어하는 그룹
public class WaveTrackGroup implements Parcelable, Serializable {
	/**
	 * Most recently constructed group; the constructor replaces it after cancelling the previous
	 * group's update timer.
	 */
	public static WaveTrackGroup instance;
	
	private CountDownTimer blinkTimer;
	public static String projectDirectory;

	// 트랙 개수, 선택된 트랙 번호
	int trackCount, selectedIndex; // trackIndex start from '0', '-1' means no track selected
	
	// 위젯
	LinkedHashMap<Integer, TrackView> tracks;
	/**
	 * Container that receives the track views and the unlock button; it is reset from
	 * WaveTrackGroupView.instance in refreshLayout and rebuildViews.
	 */
	WaveTrackGroupView trackView;
	Button unlockButton;
	private ControlPanel controlPanel;
	
	// 기타
	private Context context;
	private AttributeSet attributes;
	/**
	 * playingAll is true only between a starting playAll call and the next stop, pause or toggling
	 * playAll; unlocked is set once from the license check in the constructor.
	 */
	private boolean playingAll = false, unlocked;
	
	// 핸들러
	Handler updateHandler, mainHandler;
	private Handler workHandler;
	private int parcelVersion;
	/**
	 * minTrackHeight is the height given to hidden tracks; layoutTracks overwrites it with
	 * TrackView.getTouchSize() on every pass.
	 */
	private int minTrackHeight = 50, hiddenTrackCount = 0, trackHeight;
	int trackStyle = ViewMode.MODE_FIRST;
	private int buttonHeight = 0;
	int lastIndex = 0;
	private int playOffset = 0;
	/**
	 * Last progress passed to setLevel; getPlayPosition returns it when no track has a player.
	 */
	private int level;
	/**
	 * Fixed-rate timer started by the constructor; a later group cancels it through the static
	 * instance.
	 */
	private Timer updateTimer;
	
	/**
	 * Last loaded project, or the one saveProject creates; saveProject clears and refills its
	 * resources.
	 */
	ResourceList projectData;

	public static final Creator<WaveTrackGroup> CREATOR = new Creator<WaveTrackGroup>() {
		@Override
		public WaveTrackGroup createFromParcel(Parcel in) {
			return new WaveTrackGroup(in);
		}

		@Override
		public WaveTrackGroup[] newArray(int size) {
			return new WaveTrackGroup[size];
		}
	};

	/**
	 * Reads back only the seven ints that writeToParcel writes, in the same order. The map, views,
	 * handlers and timer are not rebuilt, so tracks stays null on a group made this way.
	 */
	protected WaveTrackGroup(Parcel in) {
		parcelVersion = in.readInt();
		trackCount = in.readInt();
		selectedIndex = in.readInt();
		trackHeight = in.readInt();
		minTrackHeight = in.readInt();
		hiddenTrackCount = in.readInt();
		buttonHeight = in.readInt();
	}

	// 클래스 초기화
	public WaveTrackGroup(Context ctx) {
		controlPanel = AudioDroidApplication.getInstance().controlPanel;
		// Stops the old group's refresh loop before this group replaces it, so the old tasks no
		// longer post updates for it.
		if (instance != null && instance.updateTimer != null) {
			instance.updateTimer.cancel();
		}
		instance = this;
		selectedIndex = -1;
		this.level = 0;
		mainHandler = new Handler(Looper.getMainLooper());
		projectDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioDroid/Projects/";
		workHandler = new Handler(Looper.getMainLooper());
		context = ctx;
		attributes = null;
		EditActivity editActivity = EditActivity.instance;
		tracks = new LinkedHashMap<Integer, TrackView>(10);
		trackView = WaveTrackGroupView.instance;
		
		// When the license is locked, an unlock button is added to the container and a blinking
		// background cycle starts.
		if (!(unlocked = LicenseChecker.getInstance(context).isUnlocked())) {
			unlockButton = new Button(ctx, null);
			trackView.addView(unlockButton);
			unlockButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.play_lock, 0, 0, 0);
			
			final WaveTrackGroup group = this;
			if (!unlocked) {
				// A 20 s countdown that ticks each second. With 15000 ms left the tick shows
				// unlockbutton_2, and with 8000 ms left it shows unlockbutton_3. onFinish restarts
				// the countdown, so the cycle repeats for as long as the group lives.
				blinkTimer = new CountDownTimer(20000, 1000) {
	
					@Override
					public void onFinish() {
						group.unlockButton.setBackgroundResource(R.drawable.unlockbutton_3);
						group.unlockButton.setTextColor(Color.WHITE);
						
						start();
					}
	
					@Override
					public void onTick(long millisUntilFinished) {
						if (millisUntilFinished >= 10000) {
							group.unlockButton.setBackgroundResource(R.drawable.unlockbutton_2);
							group.unlockButton.setTextColor(Color.WHITE);
						} else {
							group.unlockButton.setBackgroundResource(R.drawable.unlockbutton_3);
							group.unlockButton.setTextColor(Color.WHITE);
						}
					}
	
				}.start();
			}
		}
		
		// The map was just created, so this always adds tracks with ids 0 and 1 and selects track
		// 0; instance is already this object.
		if (tracks.isEmpty()) {		
			addTrack();
			addTrack();
			
			instance.selectTrack(0);
		}

		// The handler must exist before the timer is scheduled, because the first TrackUpdateTask
		// runs at delay 0 and posts to it.
		updateHandler = new Handler(Looper.getMainLooper());
		playOffset = 0;
		
		Log.v("InitUpdateTimer", "InitUpdateTimer");
		if (updateTimer == null) {
			updateTimer = new Timer();
			updateTimer.scheduleAtFixedRate(new TrackUpdateTask(this), 0, 300);
		}
	}

	// 트랙 선택
	public final void selectTrack(int index) {
		// A view is matched by its own getTrackId(), not by its map key. Every effect control then
		// loads the chosen track, and the title shows the number plus one, so index 2 reads "3".
		selectedIndex = index;
		for (Map.Entry<Integer, TrackView> t : tracks.entrySet()) {
			int trackIndex = t.getKey();
			TrackView trackView = t.getValue();
			
			if (trackView.getTrackId() != index)
				trackView.setSelected(false);
			else {
				trackView.setSelected(true);
			}
		}
		
		ControlPanel panel = controlPanel;
		for (int i = panel.effectControls.length - 1; i >= 0; i--) {
			panel.effectControls[i].loadTrack(true, index);
		}
		panel.titleView.setText(EditActivity.instance.getString(R.string.track) + " " + String.valueOf(index + 1));
		
		if (TrackMenuButtons.instance != null) {
			TrackMenuButtons.instance.index = index;
		}
	}

	// 선택된 트랙의 순서
	public final int getSelectedPosition() {
		// Returns the selected id's position in insertion order: keys 0, 1, 3 with track 3
		// selected give 2. Returns -1 when the selected id is not in the map.
		int position = 0;
		for (Map.Entry<Integer, TrackView> t : tracks.entrySet()) {
			Integer trackId = t.getKey();
			
			if (selectedIndex == trackId) {
				return position;
			}
			
			position++;
		}
		
		return -1;
	}
	
	public final int indexOfTrack(int track) {
		// Same scan as getSelectedPosition, but for any id; -1 when absent.
		int index = 0;
		for (Map.Entry<Integer, TrackView> pair : tracks.entrySet()) {
			int trackId = pair.getKey();
			
			if (track == trackId) {
				return index;
			}
			
			index++;
		}
		
		return -1;
	}

	// 트랙의 번호
	public final int getSelectedIndex() {
		return selectedIndex;
	}
	
	// 트랙 추가
	private void putTrack(int index, TrackView track) {
		// Keeps trackCount equal to the map size and reapplies the wave offsets after every
		// insertion.
		tracks.put(index, track);
		trackCount = tracks.size();
		
		updateTrackOrder();
	}
	
	// 샘플 로드
	public final void loadSample(final String filePath, final int trackOffset) {
		// The work is posted to workHandler on the main looper. selectedIndex is read when the
		// runnable runs, not when it is posted, and a view is created for that id if it is
		// missing.
		final WaveTrackGroup group = this;
		
		workHandler.post(new Runnable() {
			@Override
			public void run() {
				TrackView trackView = group.tracks.get(group.selectedIndex);
				if (trackView == null) {
					trackView = new TrackView(group.context, group.attributes);
					group.trackView.addView(trackView);
					
					group.tracks.put(group.selectedIndex, trackView);
				}
				
				trackView.loadTrack(filePath, trackOffset, false);
				
				group.trackCount = group.tracks.size();
				group.updateTrackOrder();
			}
		});
	}
	
	// 트랙 로드
	public final void loadTrack(int trackId, String filePath, boolean ready, int trackOffset) {
		// Creates and attaches a view with its id set when trackId is new. ready and trackOffset
		// go straight to TrackView.loadTrack.
		TrackView trackView = tracks.get(trackId);
		if (trackView == null) {
			trackView = new TrackView(context, attributes);
			trackView.setId(trackId);
			this.trackView.addView(trackView);
			tracks.put(trackId, trackView);
		}

		trackView.loadTrack(filePath, trackOffset, ready);

		updateTrackOrder();
	}

	// 화면 레이아웃
	protected final void layoutTracks(int left, int top, int right, int bottom) {
		// The space above the unlock strip is shared among the shown tracks, and each hidden track
		// gets minTrackHeight. For example, with bottom 1000, a locked license and density 2, the
		// strip is 80 and 920 remains; 4 tracks with 1 hidden and minTrackHeight 50 give
		// (920-50)/3 = 290 each. A result below 50 is raised to 50, and if every track is hidden
		// the divisor becomes 1. The formula uses the minTrackHeight from the previous pass,
		// because the loop below updates it. Tracks stack from 0 in map order and ignore top.
		trackCount = tracks.size();
		
		int currentTop = 0;
		buttonHeight = 0;
		if (!unlocked)
			buttonHeight = (int) (TrackView.density * 40);

		int trackHeight = bottom - buttonHeight;

		if (trackCount > 0) {
			int trackCountWithoutHiddenCount = (trackCount - hiddenTrackCount);
			if (trackCountWithoutHiddenCount == 0)
				trackCountWithoutHiddenCount = 1;

			this.trackHeight = (trackHeight - minTrackHeight * hiddenTrackCount) / trackCountWithoutHiddenCount;
			if (this.trackHeight < 50) // Min trackheight
				this.trackHeight = 50;
		}

		for (Map.Entry<Integer, TrackView> t : tracks.entrySet()) {
			TrackView trackView = t.getValue();

			int touchSize = TrackView.getTouchSize();
			this.minTrackHeight = touchSize;
			int minHeight = minTrackHeight;
			if (trackView.isShown())
				minHeight = this.trackHeight;

			trackView.setGroupIndex(minHeight);
			trackView.setMinimumHeight(minHeight);

			trackView.layout(left, currentTop, right, currentTop + minHeight);

			trackView.invalidate();
			currentTop += minHeight;
		}
		
		// The unlock strip takes the bottom buttonHeight pixels and is brought to the front, so
		// tracks that overflow the space draw under it.
		if (!unlocked) {
			if (unlockButton.getHeight() != buttonHeight) {
				unlockButton.setHeight(buttonHeight);
			}
			
			unlockButton.layout(left, bottom - buttonHeight, right, bottom);
			unlockButton.bringToFront();
		}
		
		updateTrackOrder();
	}

	// 모두 정지
	public final synchronized void stopAll() {
		// Synchronized with pauseAll. It stops every track and disables the activity's controls.
		playingAll = false;
		for (Map.Entry<Integer, TrackView> entry : tracks.entrySet()) {
			TrackView trackView = entry.getValue();
			
			trackView.stopPlayback();
		}
		
		EditActivity.instance.setControlsEnabled(false);
	}
	
	// 레이아웃 새로고침
	public final void refreshLayout() {
		// Recounts the tracks that are not shown, and layoutTracks uses that count. The container
		// is then re-fetched, its tracks stopped, and a new layout requested.
		hiddenTrackCount = 0;
		
		for (Map.Entry<Integer, TrackView> entry : tracks.entrySet()) {
			TrackView trackView = entry.getValue();
			
			trackView.forceLayout();
			trackView.updateLayout();
			
			if (!trackView.isShown()) {
				hiddenTrackCount++;
			}
		}
		
		trackView = WaveTrackGroupView.instance;
		trackView.stopTracks();
		trackView.forceLayout();
	}
	
	// 모두 플레이
	public final void playAll(int progress, int solo) {
		// Acts as a toggle. When a full playback is running and the activity agrees, every track
		// is stopped; the controls are left as they are in this branch.
		if (playingAll && EditActivity.isPlaying()) {
			playingAll = false;

			for (Map.Entry<Integer, TrackView> entry : tracks.entrySet()) {
				TrackView trackView = entry.getValue();
				trackView.stopPlayback();
			}
		} else {
			// Marks as solo the loaded track with the widest wave. The strict > keeps the first in
			// map order on a tie, so widths 300, 500, 500 on ids 0, 1, 2 pick id 1. With nothing
			// loaded, id 0 is marked.
			int width = 0;
			int soloIndex = 0;
			
			for (Map.Entry<Integer, TrackView> entry : tracks.entrySet()) {
				TrackView trackView = entry.getValue();
				AudioClip player = trackView.getPlayer();
				if (player != null) {
					int trackWidth = trackView.getWaveWidth();
					if (trackWidth > width) {
						width = trackWidth;
						soloIndex = entry.getKey();
					}
				}
			}
			
			for (Map.Entry<Integer, TrackView> entry : tracks.entrySet()) {
				TrackView trackView = entry.getValue();
				
				if (soloIndex == entry.getKey()) {
					trackView.solo = true;
				} else {
					trackView.solo = false;
				}
			}
			
			// The position is captured before any track starts, and then every track that has a
			// file is started except the one whose key equals solo; playTrack passes -1, so no
			// real id is skipped.
			double position = EditActivity.getPlaybackPosition();
			for (Map.Entry<Integer, TrackView> entry : tracks.entrySet()) {
				TrackView trackView = entry.getValue();
				int trackIndex = entry.getKey();
				
				if (trackView.getFilePath() != null) {
					if (trackIndex != solo) {
						trackView.startTrack(progress, true);
					}
				}
			}
			
			Log.w("Playing All", "isPlaying");
			EditActivity.onPlayStopAll(true, position, solo);
			playOffset = 0;
			playingAll = true;
			
			EditActivity.instance.setControlsEnabled(true);
		}
	}
	
	// 트랙 재생
	public final void playTrack(int progress) {
		playAll(progress, -1);
	}

	// 일시정지 (모든 트랙)
	public final synchronized void pauseAll() {
		// Same effect as stopAll, but playingAll is cleared after the controls are disabled.
		for (Map.Entry<Integer, TrackView> entry : tracks.entrySet()) {
			TrackView trackView = entry.getValue();
			trackView.stopPlayback();
		}
		
		EditActivity.instance.setControlsEnabled(false);
		playingAll = false;
	}

	// 트랙 해제
	public final void releaseTracks() {
		for (Map.Entry<Integer, TrackView> entry : tracks.entrySet()) {
			TrackView trackView = entry.getValue();
			trackView.nudgeBack();
		}
	}

	// 트랙 재개
	public final void resumeTracks() {
		for (Map.Entry<Integer, TrackView> entry : tracks.entrySet()) {
			TrackView trackView = entry.getValue();
			trackView.nudgeForward();
		}
	}
	
	// 트랙의 플레이어
	public final AudioClip getTrackFile(int trackIndex) {
		// Returns null when no track has this id or the track has no player.
		for (Map.Entry<Integer, TrackView> entry : tracks.entrySet()) {
			int index = entry.getKey();
			TrackView trackView = entry.getValue();
			
			if (index == trackIndex) {
				return trackView.getPlayer();
			}
		}
		
		return null;
	}

	// 트랙의 길이
	public final int getTrackLength(int trackIndex) {
		// Returns 0 when the id is absent.
		int trackEnd = 0;
		
		for (Map.Entry<Integer, TrackView> entry : tracks.entrySet()) {
			int index = entry.getKey();
			TrackView trackView = entry.getValue();
			
			if (index == trackIndex) {
				trackEnd = trackView.getTrackEnd();
			}
		}
		
		return trackEnd;
	}
	
	// 선택된 트랙 길이
	public final int getSelectedLength() {
		int trackEnd = 0;
		
		for (Map.Entry<Integer, TrackView> entry : tracks.entrySet()) {
			int index = entry.getKey();
			TrackView trackView = entry.getValue();
			
			if (index == selectedIndex) {
				trackEnd = trackView.getTrackEnd();
			}
		}
		
		return trackEnd;
	}
	
	// 특정 위치의 레벨
	public final double getTrackLevel(int trackIndex, int progress) {
		// Converts a position to seconds through the matching track; 0 when the id is absent.
		double level = 0f;
		
		for (Map.Entry<Integer, TrackView> entry : tracks.entrySet()) {
			int index = entry.getKey();
			TrackView trackView = entry.getValue();
			
			if (index == trackIndex) {
				level = trackView.positionToSeconds(progress);
			}
		}
		
		return level;
	}

	// 특정 위치
	public final int getPositionAtTime(int trackIndex, double position) {
		// Inverse of getTrackLevel; returns 0 when the id is absent.
		int time = 0;
		
		for (Map.Entry<Integer, TrackView> entry : tracks.entrySet()) {
			int index = entry.getKey();
			TrackView trackView = entry.getValue();
			
			if (index == trackIndex) {
				time = trackView.secondsToPosition(position);
			}
		}
		
		return time;
	}

	// 트랙 추가
	public final TrackView addTrack() {
		// The map is capped at eight entries. Past the cap, a toast is shown and null is returned.
		if (tracks.size() >= 8) {
			Toast.makeText(context, "Max Track Count is 8!", Toast.LENGTH_SHORT).show();
			return null;
		}
		
		// The new id is the largest key plus one, so an empty map gives 0. If that reaches 8, the
		// lowest free id from 0 to 7 is used: keys 2 through 7 give 8, so id 0 is reused.
		int newTrackId = -1;
		for (Map.Entry<Integer, TrackView> entry : tracks.entrySet()) {
			int index = entry.getKey();
			if (index > newTrackId) {
				newTrackId = index;
			}
		}
		newTrackId++;
		
		// 번호가 범위를 넘으면 비어 있는 번호를 재사용
		if (newTrackId >= 8) {
			for (int k = 0; k < 8; k++) {
				TrackView trackView = tracks.get(k);
				if (trackView == null) {
					newTrackId = k;
					break;
				}
			}
		}
		TrackView trackView = new TrackView(context, attributes);
		trackView.setId(newTrackId);
		
		// The activity is told about the id with a null file before the view joins the map and the
		// container.
		EditActivity.openTrack(newTrackId, null);
		putTrack(newTrackId, trackView);

		this.trackView.addView(trackView);

		updateTrackOrder();
		
		for (Map.Entry<Integer, TrackView> entry : tracks.entrySet()) {
			entry.getValue().invalidate();
		}
		
		return trackView;
	}
	
	/**
	 * Uses the same cap and max+1 id rule as addTrack but never reuses ids. It loads the file only
	 * when the path is non-empty and schedules a seek to trackOffset on the view's queue. Volume
	 * is scaled by 1/50, so 50 becomes 1.0 and 100 becomes 2.0.
	 */
	private void addTrackWithSample(final String filePath, final int trackOffset, final int volume) {
		if (tracks.size() >= 8) {
			Toast.makeText(context, "Max Track Count is 8!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		int newTrackId = -1;
		for (Map.Entry<Integer, TrackView> entry : tracks.entrySet()) {
			int index = entry.getKey();
			if (index > newTrackId) {
				newTrackId = index;
			}
		}
		newTrackId++;
		
		TrackView newTrackView = new TrackView(context, attributes);
		
		newTrackView.setId(newTrackId);
		
		putTrack(newTrackId, newTrackView);

		this.trackView.addView(newTrackView);

		if (filePath != null && filePath.length() > 0) {
			newTrackView.loadTrack(filePath, trackOffset, false);
			
			updateTrackOrder();
		}
		
		for (Map.Entry<Integer, TrackView> entry : tracks.entrySet()) {
			entry.getValue().invalidate();
			
			final TrackView trackView = newTrackView;
			newTrackView.post(new Runnable() {
				@Override
				public void run() {
					trackView.seekTo(trackOffset);
				}
			});
		}
		
		newTrackView.setVolume(volume / 50F, true);
	}
	
	/**
	 * The write order must match the Parcel constructor's read order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(parcelVersion);
		dest.writeInt(trackCount);
		dest.writeInt(selectedIndex);
		dest.writeInt(trackHeight);
		dest.writeInt(minTrackHeight);
		dest.writeInt(hiddenTrackCount);
		dest.writeInt(buttonHeight);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Gives every track the same wave offset, overwriting what updateTrackOrder set.
	 */
	public final void applyGain(int gain) {
		for (Map.Entry<Integer, TrackView> entry : tracks.entrySet()) {
			entry.getValue().setWaveOffset(gain);
		}
	}

	/**
	 * The first non-negative getWaveCount in map order becomes the reference, and each later track
	 * gets it as its wave offset. The reference track itself and any track before it are left
	 * unchanged, and an empty map does nothing.
	 */
	public final void updateTrackOrder() {
		int maxTrackId = -1;
		for (Map.Entry<Integer, TrackView> entry : tracks.entrySet()) {
			TrackView trackView = entry.getValue();
			int trackId = trackView.getWaveCount();
			if (maxTrackId < 0)
				maxTrackId = trackId;
			else {
				trackView.setWaveOffset(maxTrackId);
			}
		}
	}
	
	public final boolean isPlaying() {
		return playingAll;
	}
	
	/**
	 * Only stores the mode on each view; no redraw is requested here.
	 */
	public final void setTrackStyle(int style) {
		trackStyle = style;
		
		for (Map.Entry<Integer, TrackView> entry : tracks.entrySet()) {
			TrackView trackView = entry.getValue();
			trackView.viewMode = trackStyle;
		}
	}
	
	/**
	 * Returns the width limit of the first track in map order that has a player. Otherwise it
	 * returns the level last stored by setLevel, which is 0 before any call.
	 */
	public final int getPlayPosition() {
		int offset = level;
		for (Map.Entry<Integer, TrackView> entry : tracks.entrySet()) {
			TrackView trackView = entry.getValue();
			
			if (trackView.getPlayer() != null) {
				offset = trackView.getWidthLimit();
				
				break;
			}
		}
		
		return offset;
	}

	/** Scrolls the loaded tracks to level percent of the longest one (the seek bar). */
	public final void setProgress(int level) {
		// max includes tracks with no player, and an empty map gives 0, so every offset becomes 0.
		// Posting keeps TrackScroll on the main thread.
		int max = 0;
		for (Map.Entry<Integer, TrackView> entry : tracks.entrySet()) {
			max = Math.max(max, entry.getValue().getTrackEnd());
		}
		mainHandler.post(new TrackScroll(this, max, level));
	}

	/**
	 * Stores progress and applies it to every track except trackId. It then reports it to the seek
	 * bar as a percent of the longest track end: progress 250 with an end of 1000 gives 25. When
	 * every end is 0 it returns before dividing.
	 */
	public final void setLevel(int trackId, int progress) {
		level = progress;
		for (Map.Entry<Integer, TrackView> entry : tracks.entrySet()) {
			int value = entry.getKey();
			TrackView trackView = entry.getValue();
			
			if (value != trackId) {
				trackView.setLevel(level);
			}
		}
		
		int width = 0;
		for (Map.Entry<Integer, TrackView> entry : tracks.entrySet()) {
			int trackWidth = entry.getValue().getTrackEnd();
			if (trackWidth > width) {
				width = trackWidth;
			}
		}
		
		if (width == 0) {
			return;
		}
		
		progress = progress * 100 / width;
		WaveTrackGroupView.instance.setSeekProgress(progress);
	}

	/**
	 * Detaches every view, including the unlock button, and empties the map. It then calls
	 * openTrack with null for ids 0 to 8, adds fresh tracks 0 and 1, and re-attaches the button
	 * when locked. If anything throws, the waves of whatever tracks remain are cleared instead.
	 */
	public final void resetTracks() {
		try {
			trackView.removeAllViews();
			tracks.clear();
			
			for (int i = 0; i < 9; i++) {
				EditActivity.openTrack(i, null);
			}
			
			addTrack();
			addTrack();
			if (!unlocked && unlockButton != null) {
				WaveTrackGroupView.instance.addView(unlockButton);
			}
			trackView.invalidate();
		} catch (Exception e) {
			for (Map.Entry<Integer, TrackView> entry : tracks.entrySet()) {
				int startIndex = entry.getKey();
				TrackView startTrackView = tracks.get(startIndex);
				startTrackView.clearWave();
			}
		}
	}

	/**
	 * Like resetTracks but leaves no tracks. trackCount keeps its old value until layoutTracks or
	 * putTrack recomputes it from the map.
	 */
	public final void clearTracks() {
		try {
			for (int i = 0; i < 9; i++) {
				EditActivity.openTrack(i, null);
			}
			
			trackView.removeAllViews();
			tracks.clear();

			if (!unlocked && unlockButton != null)
				WaveTrackGroupView.instance.addView(unlockButton);

			trackView.invalidate();
		} catch (Exception e) {
			for (Map.Entry<Integer, TrackView> entry : tracks.entrySet()) {
				int startIndex = entry.getKey();
				TrackView startTrackView = tracks.get(startIndex);
				startTrackView.clearWave();
			}
		}
	}
	
	/**
	 * Returns null when no track has this id.
	 */
	public final TrackView getTrack(int index) {
		return tracks.get(index);
	}

	/**
	 * Redraws each track and then the current container.
	 */
	public final void invalidateAll() {
		for (Map.Entry<Integer, TrackView> entry : tracks.entrySet()) {
			int trackId = entry.getKey();
			TrackView trackView = tracks.get(trackId);
			trackView.invalidate();
		}
		
		WaveTrackGroupView.instance.invalidate();
	}
	
	// 새롭게 구성
	public final void rebuildViews() {
		// Empties the old container, switches to the current WaveTrackGroupView.instance and
		// empties that too. Each track is reset to the first mode, made visible, detached from any
		// parent and re-added, because Android rejects adding a view that already has a parent.
		trackView.removeAllViews();
		trackView = WaveTrackGroupView.instance;
		trackView.removeAllViews();
		
		for (Map.Entry<Integer, TrackView> entry : tracks.entrySet()) {
			int trackId = entry.getKey();
			TrackView trackView = tracks.get(trackId);
			trackView.resetMode();
			trackView.viewMode = ViewMode.MODE_FIRST;
			trackView.setVisibility(View.VISIBLE);
			
			ViewGroup parentView = (ViewGroup) trackView.getParent();
			if (parentView != null) {
				parentView.removeView(trackView);
			}
			
			WaveTrackGroupView.instance.addView(trackView);
			
			// The unlock button is detached and re-added on every pass, so it ends up added once,
			// after the last track. With an empty map it is not re-added; of the two click
			// listeners set, the second replaces the first.
			if (unlockButton != null) {
				ViewGroup unlockButtonParentView = (ViewGroup) unlockButton.getParent();
				if (unlockButtonParentView != null)
					unlockButtonParentView.removeView(unlockButton);
			}
			
			if (!unlocked) {
				if (unlockButton == null)
					unlockButton = new Button(context);
				
				unlockButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.play_lock, 0, 0, 0);
				
				final WaveTrackGroup group = this;
				unlockButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EditActivity.openStoreListing(group.context,
								"com.soltevan.audiodroidunlocker");
					}
				});
				WaveTrackGroupView.instance.addView(unlockButton);
				
				unlockButton.setText(context.getString(R.string.unlock));
                unlockButton.setTextSize(14);
                unlockButton.setTypeface(null, Typeface.BOLD);
                unlockButton.setGravity(Gravity.CENTER);
                unlockButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditActivity.openStoreListing(group.context, "com.soltevan.audiodroidunlocker");
                    }
                });
			}
		}
		
		// Recounts hidden tracks and requests a layout of the rebuilt container.
		refreshLayout();
	}
	
	// 현재 트랙
	public final TrackView getCurrentTrack() {
		// Returns null when nothing is selected or the selected id has no track.
		return tracks.get(selectedIndex);
	}
	
	// 프로젝트 로드
	public final void loadProject(String filePath) {
		// Tracks are appended to the existing map, not substituted for it. A missing file, or JSON
		// that parses to null, returns without selecting a track; otherwise track 0 is selected at
		// the end, even after an IOException.
		Gson gson = new Gson();
		File file = new File(filePath);
		if (!file.exists()) {
			return;
		}
		
		try {
			FileInputStream fileInputStream = new FileInputStream(file);						
			
			byte[] dataArr = new byte[fileInputStream.available()];
			fileInputStream.read(dataArr);
			String strData = new String(dataArr);
			projectData = gson.fromJson(strData, ResourceList.class);
			
			if (projectData == null) {
				return;
			}
			
			for (int i = 0; i < projectData.resources.size(); i++) {
				ResourceList list = projectData;
				ProjectTrack resource = list.resources.size() <= i ? null : list.resources.get(i);
				
				// a, b and c hold the path, offset and volume, the same fields saveProject writes.
				addTrackWithSample(resource.a, resource.b, resource.c);
				
				boolean useLevel = false;
				// Effect values are written only when at least one of the 20 stored values is
				// non-zero.
				for (int k = 0; k < 20; k++) {
					if (resource.f[k] != 0) {
						useLevel = true;
						break;
					}
				}
				
				if (useLevel) {
					// 효과 값은 트랙별로 설정에 저장
					for (int j = 0; j < 20; j++) {
						ControlPanel panel = controlPanel;
						float value = resource.f[j];
						EffectControl slot = panel.effectControls[j];
						String key = slot.effectName + "_" + String.valueOf(i);
						SharedPreferences.Editor editor = slot.preferences.edit();
						editor.putFloat("audiodroid_" + key, value / 100F);
						editor.apply();
						if (slot.trackIndex == i) {
							slot.loadTrack(true, slot.trackIndex);
						}
					}
				}
			}
			
			fileInputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		instance.selectTrack(0);
	}
	
	// 프로젝트 저장
	public final void saveProject(final String filePath) {
		// 백그라운드에서 저장
		final LinkedHashMap<Integer, TrackView> savedTracks = new LinkedHashMap<Integer, TrackView>(tracks);
		// The map snapshot above is taken on the caller's thread; this thread then works only from
		// that copy. The project folder is the file's directory plus the file name without its
		// extension.
		Thread saveThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Gson gson = new Gson();
				if (projectData == null) {
					projectData = new ResourceList();
				}
				
				File destFile = new File(filePath);
				
				String destFileFullPath = destFile.getAbsolutePath();
				String fileNameWithExt = destFile.getName();
				
				String directory = destFileFullPath.replace(fileNameWithExt, "");
				String prjFolderName = EditActivity.stripExtension(fileNameWithExt);
				File file = new File(directory + "/" + prjFolderName);
				if (file.exists() == false) {
					file.mkdirs();
				}

				try {
					// Only logs whether each existing file matches a track's file name; nothing is
					// removed. Any exception here, such as listFiles returning null, is swallowed.
					for (File tmpFile : file.listFiles()) {
						boolean detectTmp = false;

						Iterator<?> it = savedTracks.entrySet().iterator();
						while (it.hasNext()) {
							@SuppressWarnings("rawtypes")
							Map.Entry track = (Map.Entry) it.next();
							TrackView trackView = (TrackView) track.getValue();
							String paramPath = trackView.getFilePath();
							File soundFile = new File(paramPath);

							if (tmpFile.getName().equals(soundFile.getName()))
								detectTmp = true;

							Log.v("ProjectSaveTemp", tmpFile.getAbsolutePath());
							Log.v("ProjectSaveSound", soundFile.getAbsolutePath());
						}

						if (!detectTmp) {
							Log.v("ProjectSave", "Delete file name not same");
						}

					}

				} catch (Exception e) {
					
				}

				projectData.resources.clear();
				
				int counter = 0;
				for (Map.Entry<Integer, TrackView> entry : savedTracks.entrySet()) {
					TrackView trackView = entry.getValue();
					// A track without a pending player gets an empty source path.
					AudioClip trackPlayer = trackView.getPendingPlayer();
					
					String srcFilePath = (trackPlayer != null ? trackPlayer.getPath() : "");
					Log.v("ProjectSaveSource", srcFilePath);
					
					File srcFile = new File(srcFilePath);
					String srcFileName = srcFile.getName();
					File tarFile = new File(file + "/" + srcFileName);
					// A name clash with a different file adds a counter prefix, so if a.wav exists
					// the copy becomes 1_a.wav, then 2_a.wav.
					for (int n = 1; tarFile.exists() && !tarFile.equals(srcFile); n++) {
						tarFile = new File(file + "/" + n + "_" + srcFileName);
					}
					boolean copyResult = false;
					String projectFilePath = srcFilePath;
					
					Log.v("ProjectSaveTarget", tarFile.getAbsolutePath());
					// A target that is the source itself counts as copied. After a successful
					// copy, the player is pointed at the copy and the copied path is saved.
					if (tarFile.equals(srcFile) == false) {
						try {
							copyResult = EditActivity.copyFile(srcFile, tarFile);
						} catch (Exception e) {
						}
					} else {
						Log.v("ProjectSave", "Copy don't save file same");
						copyResult = true;
					}
					
					if (copyResult) {						
						projectFilePath = tarFile.getAbsolutePath();
						trackPlayer.setFile(tarFile);
						Log.v("ProjectFile", "File Moved successfully");
					}

					if (tarFile.exists()) {
						Log.v("ProjectFile", tarFile.getAbsolutePath());
					}
					
					// f stores each effect value times 100 for the track's position in map order,
					// matching the index loadProject uses.
					ProjectTrack track = new ProjectTrack();
					track.a = projectFilePath;
					track.b = trackView.getTrackOffset();
					track.c = trackView.getVolumeProgress();
					track.d = trackView.getTrackStart();
					track.e = trackView.getTrackEnd();
					
					for (int i = 0; i < 20; i++) {						
						track.f[i] = (int) (controlPanel.effectControls[i].loadSavedValue(counter) * 100);
					}
					projectData.resources.add(track);
					
					counter++;
				}
				
				String result = gson.toJson(projectData);
				
				// Creates projectDirectory, not the parent of filePath, before writing the JSON;
				// write errors are only printed.
				File base = new File(projectDirectory);
				File file1 = new File(filePath);
				
				if (!base.exists()) {
					base.mkdirs();
				}
				
				try {
					file1.createNewFile();
					
					FileOutputStream fs = new FileOutputStream(file1);
					fs.write(result.getBytes());
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		
		saveThread.start();
	}
	
	/**
	 * Reads only the track with id 0; returns 0 when the map is empty or that id is absent.
	 */
	final int getSampleValue(int position) {
		if (tracks.size() == 0) {
			return 0;
		}
		
		TrackView trackView = tracks.get(0);
		if (trackView != null) {
			return trackView.positionToSample(position);
		}
		
		return 0;
	}
}
