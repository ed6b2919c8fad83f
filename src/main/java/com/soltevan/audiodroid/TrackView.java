package com.soltevan.audiodroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.soltevan.audiodroid.soundfile.AudioClip;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

/**
 * A single wave track clip container.  Houses an instance of WaveformView, EndMarkerView
 * instances and view coordinate bookkeeping.
 */
public final class TrackView extends ViewGroup implements WaveformView.OnTouchListener, EndMarkerView.TouchListener, com.raltatia.datacollection.measurements.video.PlaybackListener {

    /**
     * Screen density shared by all tracks; every constructor and loadTrack call overwrites it, and
     * dp sizes such as the 35dp header and 30dp handles are multiplied by it.
     */
    public static float density = 1.0F;

    /**
     * Handle edge length in pixels, recomputed as 30dp on each updateLayout pass; static, so all
     * tracks share it.
     */
    private static int handleSize;
    /**
     * Height of the touch band used to place the handles and cursor. The constructor sets it to a
     * tenth of the shorter screen side, and onLayout later resets it to 35dp.
     */
    private static int touchSize = 125;
    /**
     * Copy of touchSize taken in the constructor; later onLayout changes to touchSize are not
     * mirrored here.
     */
    public static int sharedTouchSize;

    /**
     * Last start and end pixel values written to the editor text fields; -1 forces labelUpdater to
     * rewrite them on the next run.
     */
    private int lastStartLabel;
    private int lastEndLabel;
    /**
     * Pixels the view was paged forward while following playback; updateLayout subtracts it again
     * once playback stops outside MODE_FIRST.
     */
    private int pendingScroll;
    /**
     * Track time offset in waveform pixels, the pixel form of trackOffset, which is in
     * milliseconds.
     */
    private int trackOffsetPx;
    /**
     * Horizontal scroll of the waveform in pixels, pushed to the waveform and the group by
     * syncPosition.
     */
    private int scrollOffset;
    /** the track that play-all follows */
    boolean solo;
    private int trackOffset;
    /**
     * Set to the negated fling velocity in onFling and zeroed at touch and load time.
     */
    private int dragDelta;
    /**
     * Play range in samples, converted from the start pixel and trackEnd in startTrack.
     */
    private int playStartPx;
    private int playEndPx;
    private Handler mainHandler;
    private boolean dragging;
    private float dragStartX;
    /**
     * Values captured when a drag begins, so that onMove and onDrag compute positions from the
     * press origin instead of adding up per-move deltas.
     */
    private int scrollAtDragStart;
    private int trackOffsetAtDragStart;
    private int startHandleAtDrag;
    private int endHandleAtDrag;
    private long lastTouchTime;
    private int leftInset;
    private int rightInset;
    /**
     * Value from setGroupIndex; onLayout uses it directly as the bottom edge for the waveform,
     * divider and label.
     */
    private int group;
    /**
     * Playhead distance from the left of the visible window; reaching viewWidth makes updateLayout
     * page forward.
     */
    private int pendingDelta;
    private String filePath;
    private int layoutPad;
    private int widthPx;
    private int markerX;
    private Timer playTimer;
    private long playStartMillis;
    long lastProgressUpdate;
    /**
     * True while a load is in progress; the dialog's cancel listener clears it, progressListener
     * hands it back to AudioClip, and loadAudio skips the main-thread setup when it is false.
     */
    boolean loading;
    ProgressDialog progressDialog;
    AudioClip audioTrack;
    private AudioClip pendingAudioTrack;
    private File file;
    private String startPath;
    String fileName;
    private int viewWidth;
    private int maxScroll;
    /**
     * Selection bounds in waveform pixels, kept in step with the waveform and the editor markers
     * by setTrackStart and setTrackEnd.
     */
    private int trackStart;
    private int trackEnd;
    /**
     * Selection bounds minus the waveform shift, clamped to zero, as shown in the editor text
     * fields.
     */
    private int startLabelPos;
    private int endLabelPos;
    /**
     * -1 means no offset drag has started; onScroll sets it in MODE_SECOND and onTouchUp resets
     * it.
     */
    private float pendingDragPos = -1.0F;
    int trackId = 0;
    private float volume = 1.0F;
    private boolean enabled = true;
    private boolean laidOut = false;
    /**
     * Counts setSelected(true) calls since the last deselect; onScroll only moves the playhead in
     * MODE_FIRST once it reaches 2.
     */
    private int selectCount = 0;
    int viewMode = ViewMode.MODE_FIRST;
    /**
     * Last touch point seen by onInterceptTouchEvent; updateLayout draws the selection icon there.
     */
    private float touchX = 50.0F;
    private float touchY = 100.0F;
    private int layoutOffset = 0;
    private int layoutBottom = 0;
    private int cursorTop = 0;
    private int cursorBottom = 0;
    boolean playing = false;
    private int savedPosition = 0;
    private boolean followPlayback = false;
    private int seekOffsetMs = 0;
    private int seekOffset = 0;
    private int timerPeriod = 0;
    /**
     * Playback position used by updateTimeLabel when nothing is playing; set by onScroll and
     * setCursor.
     */
    double fallbackPosition = 0.0;
    private EditText startField = null;
    private EditText endField = null;
    /**
     * Receives decode progress from AudioClip, possibly off the main thread, so UI-only steps are
     * posted to handlers.
     */
    private AudioClip.ProgressListener progressListener = new AudioClip.ProgressListener() {
        // current is a fraction from 0 to 1. The label is reset on every call, but the bar is
        // updated at most once every 100 ms: with max 100 and current 0.42 it shows 42.
        @Override
        public final boolean onProgress(double current) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    String s = EditActivity.instance.getString(2131624262) + String.valueOf(trackId + 1);
                    trackLabel.setText(s);
                }
            });
            long time = System.currentTimeMillis();
            long temp = time - lastProgressUpdate;
            if (temp > 100) {
                progressDialog.setProgress((int) (progressDialog.getMax() * current));
                lastProgressUpdate = time;
            }

            // Once decoding reports completion, the bar switches to indeterminate while the
            // remaining load steps run.
            if (current == 1.0) {
                workHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        progressDialog.setIndeterminate(true);
                    }
                });
            }
            // Returns the loading flag, which becomes false if the dialog is cancelled.
            return loading;
        }

        // Here the first value is a percentage from 0 to 100, so 25 with max 100 sets the bar to
        // 25.
        @Override
        public final boolean onDecodeProgress(int errCnt, float firstPercent, float secondPercent) {
            progressDialog.setProgress((int) (progressDialog.getMax() * firstPercent / 100.0f));
            return false;
        }
    };
    /**
     * Runs on the UI handler and writes the selection bounds into the editor's start and end
     * fields.
     */
    private Runnable labelUpdater;
    private Context context;
    private Activity activity;
    private Handler dialogHandler;
    Handler workHandler;
    private View background;
    private PlayheadView cursorView;
    private ImageButton muteButton;
    private ImageButton deleteButton;
    private ImageButton toggleButton;
    private RepeatStepper recordButtonView;
    private WaveTrackGroup trackGroup;
    private String rootPath;
    WaveformView waveView;
    private EndMarkerView leftHandle;
    private EndMarkerView rightHandle;
    private View divider;
    SeekBar volumeSeekBar;
    private TextView volumeLabel;
    TextView trackLabel;
    private ImageView recordIcon;
    private boolean leftHandleVisible;
    Handler uiHandler;
    private boolean rightHandleVisible;
    private int topHeight;
    private Handler timerHandler;
    /**
     * Playback state for this track: OPTION_ONE after load or stop, OPTION_TWO after startTrack,
     * OPTION_THREE after a pause.
     */
    private int playMode;

    /**
     * Builds every child view once and wires the listeners. The handles stay hidden until a clip
     * is loaded, and touch sizes are derived from the screen metrics.
     */
    public TrackView(Context ae1, AttributeSet set) {
        super(ae1, set);

        // Shows the selection start and end times in the editor's text fields.
        labelUpdater = new Runnable() {
            @Override
            public final void run() {
                // The fields are looked up lazily from the activity the first time, because they
                // belong to the editor layout rather than to this view.
                if (startField == null) {
                    startField = (EditText) EditActivity.instance.findViewById(2131231086);
                }
                if (endField == null) {
                    endField = (EditText) EditActivity.instance.findViewById(2131230890);
                }
                startField.setFocusable(false);
                endField.setFocusable(false);
                // A field is only rewritten when its value differs from the one last written,
                // which avoids needless text updates on every layout pass.
                if (startLabelPos != lastStartLabel) {
                    startField.setText(formatPosition(startLabelPos));
                    lastStartLabel = startLabelPos;
                }
                if (endLabelPos != lastEndLabel) {
                    endField.setText(formatPosition(endLabelPos));
                    lastEndLabel = endLabelPos;
                }
                // formatPosition returns an empty string when no audio is loaded, so the fields
                // fall back to "0.00".
                if (startField.getText().length() == 0) {
                    startField.setText("0.00");
                }
                if (endField.getText().length() == 0) {
                    endField.setText("0.00");
                }
            }
        };

        context = ae1;
        activity = EditActivity.instance;
        dialogHandler = new Handler(Looper.getMainLooper());
        workHandler = new Handler(Looper.getMainLooper());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        this.setLayoutParams(params);


        background = new View(context);
        background.setBackgroundResource(2131165370);
        cursorView = new PlayheadView(context);
        muteButton = new ImageButton(context);
        deleteButton = new ImageButton(context);
        toggleButton = new ImageButton(context);

        // The stepper gets this view as its target so that its changes come back through
        // onProgress(int).
        recordButtonView = new RepeatStepper(context);
        recordButtonView.target = this;

        trackGroup = WaveTrackGroup.instance;
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        waveView = new WaveformView(ae1);
        waveView.owner = this;
        leftHandle = new EndMarkerView(ae1);
        rightHandle = new EndMarkerView(ae1);
        divider = new View(ae1);

        volumeSeekBar = new SeekBar(ae1);
        volumeLabel = new TextView(ae1);
        trackLabel = new TextView(ae1);
        recordIcon = new ImageView(ae1);

        volumeLabel.setTextSize(10.0F);
        trackLabel.setTextSize(8.0F);
        volumeLabel.setGravity(17);
        trackLabel.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

        volumeSeekBar.setProgress(50);
        volumeSeekBar.setMax(100);

        setBackgroundResource(2131165494);
        divider.setBackgroundColor(-7829368);

        leftHandle.setListener(this);
        leftHandle.setVisibility(4);
        leftHandle.setFocusable(true);
        leftHandle.setFocusableInTouchMode(true);

        leftHandleVisible = true;
        uiHandler = new Handler(Looper.getMainLooper());

        rightHandle.setListener(this);
        rightHandle.setVisibility(4);
        rightHandle.setFocusable(true);
        rightHandle.setFocusableInTouchMode(true);

        rightHandleVisible = true;
        // The waveform keeps references to both handles so that it can work with them directly.
        waveView.leftHandle = leftHandle;
        waveView.rightHandle = rightHandle;
        leftHandle.setVisibility(4);
        rightHandle.setVisibility(4);
        // Children are drawn in the order they are added, so the waveform added first sits under
        // the header and cursor, and the handles and stepper added last are drawn on top.
        addView(waveView);
        setHorizontalScrollBarEnabled(false);
        muteButton.setImageResource(2131165411);
        toggleButton.setImageResource(2131165434);
        deleteButton.setImageResource(android.R.drawable.ic_delete);
        muteButton.setBackgroundResource(2131165290);
        toggleButton.setBackgroundResource(2131165290);
        deleteButton.setBackgroundResource(2131165290);
        muteButton.setPadding(2, 2, 2, 2);
        muteButton.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(background);
        addView(volumeSeekBar);
        addView(recordIcon);
        addView(divider);
        addView(muteButton);
        addView(toggleButton);
        addView(deleteButton);
        addView(volumeLabel);
        addView(cursorView);
        addView(trackLabel);

        // The mute button asks to clear the track, and the toggle and delete buttons call
        // toggleEnabled and confirmDelete.
        muteButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                TrackView.this.confirmClear();
            }
        });
        toggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                TrackView.this.toggleEnabled();
            }
        });
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                TrackView.this.confirmDelete();
            }
        });
        waveView.setListener(this);
        volumeLabel.setFocusable(true);
        // A long press on the volume label resets the level to 1.0 and the bar to its midpoint;
        // the work is posted so it runs after the click handling finishes.
        volumeLabel.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view) {
                uiHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        volumeSeekBar.setProgress(50);
                        TrackView.this.setVolume(1.0F, false);
                    }
                });
                return false;
            }
        });

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps linearly to gain, with 50 giving 1.0 and the maximum of 100 giving
                // 2.0; false avoids setting the bar again from its own callback.
                TrackView.this.setVolume(progress / 50.0F, false);
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        this.setVolume(1.0F, false);
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        if (displayMetrics != null) {
            density = displayMetrics.density;
        } else {
            density = 1.0F;
        }

        // The touch band is a tenth of the shorter screen side, so a 1080x2340 screen gives 108
        // pixels.
        int widthPixels = displayMetrics.widthPixels;
        int shortSide = displayMetrics.heightPixels < widthPixels ? displayMetrics.heightPixels : widthPixels;

        touchSize = shortSide / 10;

        // Header height is 35dp, for example 105 pixels at density 3.
        topHeight = (int) (density * 35.0F);

        sharedTouchSize = touchSize;

        // Create a Handler linked to the mainloop.
        this.timerHandler = new Handler(Looper.getMainLooper());
        this.playMode = ModeConstants.OPTION_ONE;

        // The handles and stepper are added last so they draw above the waveform and header.
        addView(leftHandle);
        addView(rightHandle);
        addView(recordButtonView);
    }

    /** Starts or pauses playback of this track. */
    public void togglePlayback() {

        // There is nothing to play until a clip has loaded.
        if (audioTrack == null) {
            return;
        }

        // If this track is not playing, the cursor is spanned from below the touch band to the
        // view's bottom, playback starts at the selection start, and the activity is told with
        // code 1.
        if (!EditActivity.isTrackPlaying(trackId)) {
            cursorTop = getTop() + touchSize;
            cursorBottom = getBottom();
            startTrack(trackStart, false);
            followPlayback = false;

            EditActivity.instance.setControlsEnabled(true);
            EditActivity.onPlayPauseStop(trackId, 1);
        } else {

            // When pausing, the group position is saved first and restored after stopPlayback so
            // the cursor stays where playback paused.
            savedPosition = WaveTrackGroupView.instance.position;

            playMode = ModeConstants.OPTION_THREE;

            stopPlayback();
            WaveTrackGroupView.instance.setPosition(savedPosition, savedPosition);

            EditActivity.instance.setControlsEnabled(false);
        }
    }

    /** Erases the currently loaded track. */
    public void clearTrack() {
        // Hides the handles, tells the activity the slot now has no file, and collapses the
        // selection to zero; the label reset is posted to the UI thread.
        waveView.clear();
        leftHandle.setVisibility(View.GONE);
        rightHandle.setVisibility(View.GONE);
        EditActivity.openTrack(trackId, null);
        audioTrack = null;
        trackEnd = trackStart = 0;

        uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                trackLabel.setText(EditActivity.instance.getString(2131624262) + String.valueOf(trackId + 1));
            }
        });
    }

    /** Removes this track from its group. */
    public void deleteTrack() {
        // Looks this track up in the group map by id; if it is present, it is stopped, removed
        // from the layout and removed from the map before the group re-lays out.
        WaveTrackGroup group = WaveTrackGroup.instance;
        int trackId = this.trackId;
        TrackView track = group.tracks.get(trackId);
        if (track != null) {
            track.stopTrackPlayback(true);
            group.trackView.removeView(track);
            group.tracks.remove(Integer.valueOf(trackId));
        }
        group.refreshLayout();

        // The remaining tracks are redrawn one by one, and a failure on one does not stop the
        // others.
        Iterator<Map.Entry<Integer, TrackView>> iterator = group.tracks.entrySet().iterator();
        while (iterator.hasNext()) {
            TrackView clip = iterator.next().getValue();
            if (clip != null) {
                try {
                    clip.invalidate();
                } catch (Exception ignored) {
                }
            }
        }

        WaveTrackGroup.instance.invalidateAll();

        // The activity is told the slot is empty even if the map held no entry for this id.
        EditActivity.openTrack(trackId, null);
    }


    /**
     * These three methods pass this track's id to the activity's exportSplit, exportRange and
     * exportCopy respectively.
     */
    public void moveTrackUp() {
        EditActivity.instance.exportSplit(trackId);
    }

    public void moveTrackDown() {
        EditActivity.instance.exportRange(trackId);
    }

    public void moveTrackLeft() {
        EditActivity.instance.exportCopy(trackId);
    }

    /**
     * Flips the enabled flag that isShown and onLayout read, and swaps the toggle icon to match.
     */
    public void toggleEnabled() {
        enabled = !enabled;

        if (enabled) {
            toggleButton.setImageResource(2131165434);
        } else {
            toggleButton.setImageResource(2131165395);
        }
        // Moving the bar down one step and back fires onProgressChanged twice, so setVolume runs
        // again with the current bar value.
        volumeSeekBar.setProgress(volumeSeekBar.getProgress() - 1);
        volumeSeekBar.setProgress(volumeSeekBar.getProgress() + 1);
        WaveTrackGroup.instance.refreshLayout();
    }

    /** Opens the file selection screen. */
    public void openFileDialog() {

        // Makes this the selected track first. The picker only opens when the activity's
        // permission check passes, and it starts at the external storage root.
        notifyGroup();

        if (!EditActivity.instance.checkRecordPermissions()) {
            return;
        }
        EditActivity.instance.requestAllPermissions();

        final Intent intent = new Intent();
        intent.setClassName("com.soltevan.audiodroid", "com.soltevan.audiodroid.FileDialog");
        intent.putExtra("START_PATH", rootPath);
        activity.startActivity(intent);
    }

    /** Opens the selection screen. */
    public void openSelectActivity() {

        notifyGroup();

        if (!EditActivity.instance.checkRecordPermissions()) {
            return;
        }
        EditActivity.instance.requestAllPermissions();

        final Intent intent = new Intent();
        intent.setClassName("com.soltevan.audiodroid", "com.soltevan.audiodroid.SelectActivity");
        // Request code 3 is the same one recordSound uses, so the activity's result handling sees
        // both the same way.
        activity.startActivityForResult(intent, 3);
    }

    /**
     * Sets the clip's volume level.
     * @param newVolume The level to set, where 1.0 is unchanged and 2.0 is doubled.
     * @param showSeekBar Whether to update the on-screen volume SeekBar.
     */
    public void setVolume(final float newVolume, final boolean showSeekBar) {
        // Stores the gain, updates the label, and pushes it to the loaded clip when there is one.
        // The activity is told in every case, so a level set before loading still reaches
        // playback.
        volume = (newVolume);
        volumeLabel.setText(String.valueOf(context.getString(2131624271)) + Float.toString(newVolume));
        if (showSeekBar) {
            // Inverse of the bar mapping: 1.5 becomes progress 75.
            volumeSeekBar.setProgress((int) (newVolume * 50));
        }
        if (audioTrack != null) {
            audioTrack.setVolume(volume);
        }
        EditActivity.setVolume(trackId, volume, volume);
    }

    /**
     * Reuses the view id as the track id, and shows it 1-based in the label.
     */
    @Override
    public void setId(final int id) {
        trackId = id;
        trackLabel.setText(EditActivity.instance.getString(2131624262) + String.valueOf(trackId + 1));
    }

    public void setGroupIndex(final int groupIndex) {
        group = groupIndex;
    }

    /**
     * Loads an audio file on disk.
     * @param path File location to load.
     * @param offset How many milliseconds to offset this audio's playback.
     * @param immediate Whether to load on the calling thread instead of a background thread.
     */
    public void loadTrack(final String path, final int offset, final boolean immediate) {
        // Resets playback mode, scroll, label caches and handles before loading a new clip; the
        // previous clip reference is dropped at once.
        playMode = ModeConstants.OPTION_ONE;

        this.startPath = path;
        this.audioTrack = null;
        uiHandler = new Handler(Looper.getMainLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        TrackView.density = displayMetrics.density;
        // Side insets of 46dp and 48dp; updateLayout subtracts them when checking whether a handle
        // has left the view.
        leftInset = (int) (TrackView.density * 46.0F);
        rightInset = (int) (TrackView.density * 48.0F);
        waveView.setListener(this);
        maxScroll = 0;
        // -1 forces labelUpdater to rewrite both fields once the new selection is known.
        lastStartLabel = -1;
        lastEndLabel = -1;
        startLabelPos = 0;
        endLabelPos = 0;
        if (this.audioTrack != null && !waveView.isLoaded()) {
            waveView.setAudio(this.audioTrack);
            waveView.setDensity(TrackView.density);
            maxScroll = waveView.getMaxScroll();
        }
        leftHandle.setListener(this);
        leftHandle.setVisibility(View.INVISIBLE);
        leftHandle.setFocusable(true);
        leftHandle.setFocusableInTouchMode(true);
        leftHandleVisible = true;
        rightHandle.setListener(this);
        rightHandle.setVisibility(View.INVISIBLE);
        rightHandle.setFocusable(true);
        rightHandle.setFocusableInTouchMode(true);
        rightHandleVisible = true;
        waveView.setScroll(0);
        // Shows the bounds after 100 ms, at which point they are still zero.
        uiHandler.postDelayed(labelUpdater, 100L);
        // fileName receives only the extension from extensionOf, which the dialog's wav check
        // relies on.
        fileName = extensionOf(startPath);
        filePath = startPath;
        file = new File(startPath);
        trackOffset = offset;
        scrollOffset = 0;
        // The offset is applied both to the waveform and to the activity before decoding, so the
        // track's timing is in place right away.
        waveView.setTrackOffset(offset);
        waveView.setScroll(0);
        final double d = offset;
        EditActivity.setTrackTimeOffset(trackId, d);
        viewMode = ViewMode.MODE_FIRST;
        // Every load puts the whole group back in MODE_FIRST.
        WaveTrackGroup.instance.setTrackStyle(ViewMode.MODE_FIRST);
        try {
            activity = EditActivity.instance;
            activity.setRequestedOrientation(5);
            lastProgressUpdate = System.currentTimeMillis();
            // The load is marked in progress before the dialog is built, so the cancel listener
            // has something to clear.
            loading = true;
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(1);
            int index = WaveTrackGroup.instance.indexOfTrack(trackId);
            final String s = String.format(context.getString(2131624173), Integer.valueOf(index + 1));
            progressDialog.setTitle(s);
            progressDialog.setCancelable(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public final void onCancel(DialogInterface dialogInterface) {
                    TrackView.this.loading = false;
                }
            });
            // WAV files get an indeterminate bar; other extensions get a determinate one that
            // progressListener fills.
            workHandler.post(new Runnable() {
                @Override
                public final void run() {
                    if (fileName.contains("wav") || fileName.contains("WAV")) {
                        progressDialog.setIndeterminate(true);
                        return;
                    }
                    progressDialog.setIndeterminate(false);
                }
            });


            // The dialog is only shown for background loads; if showing it throws, its title is
            // shown as a toast instead.
            if (!immediate) {
                dialogHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            progressDialog.show();
                        } catch (Exception e) {
                            EditActivity.instance.showToast(s);
                        }

                    }
                });
            }
        } catch (Exception e) {

        }

        // An immediate load blocks the calling thread; otherwise a new thread runs loadAudio and
        // its results come back through the handlers.
        if (immediate) {
            loadAudio(offset);
        } else {
            final int finalOffset = offset;
            new Thread() {
                @Override
                public final void run() {
                    TrackView.this.loadAudio(finalOffset);
                }
            }.start();
        }

        // This runs right after the worker thread starts, so it only finds a clip when the load
        // was immediate or has already finished.
        if (audioTrack != null) {
            trackLabel.setText(String.valueOf(EditActivity.instance.getString(2131624262) + String.valueOf(trackId + 1)) + ": " + audioTrack.getDisplayName());
        }

        EditActivity.setTrackTimeOffset(trackId, d);
    }


    /**
     * Decodes filePath into audioTrack. On a null result or an exception it dismisses the dialog,
     * posts a fatal error and returns; on success, while loading is still set, it posts the
     * main-thread setup of the waveform and selection.
     */
    final void loadAudio(final int offset) {

        try {
            // The created clip is kept in pendingAudioTrack, so getPendingPlayer can reach it even
            // when load() returns null.
            pendingAudioTrack = AudioClip.create(filePath, progressListener);
            audioTrack = pendingAudioTrack.load();

            if (audioTrack == null) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The error message names the extension when there is one: "song.flac" splits into
                // ["song", "flac"] and adds " flac", while a name with no dot uses the other
                // message.
                final String[] parts = file.getName().toLowerCase().split("\\.");
                String suffix;
                if (parts.length < 2) {
                    suffix = context.getResources().getString(2131624144);
                } else {
                    suffix = context.getResources().getString(2131623990) + " " + parts[parts.length - 1];
                }
                final String message = suffix;
                final Runnable show = new Runnable() {
                    @Override
                    public final void run() {
                        EditActivity.instance.showFatalError(message, new Exception());
                    }
                };
                uiHandler.post(show);
                return;
            }

            // The volume chosen before or during loading is applied to the new clip.
            this.audioTrack.setVolume(volume);


        } catch (final Exception e) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            e.printStackTrace();
            final Runnable show = new Runnable() {
                @Override
                public final void run() {
                    EditActivity.instance.showFatalError(context.getResources().getText(2131624178), e);
                    try {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception ignore) {
                    }
                }
            };
            uiHandler.post(show);
            return;
        }

        // On success the bar is filled to its maximum before the dialog is dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setProgress(progressDialog.getMax());
            progressDialog.dismiss();
        }

        // If the dialog was cancelled, loading is false and the decoded clip is never attached to
        // the waveform.
        if (loading) {
            final Runnable load = new Runnable() {
                @Override
                public final void run() {

                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }


                        // finishLoading runs before the path is registered with the activity.
                        if (audioTrack != null) {
                            audioTrack.finishLoading();
                            String path = audioTrack.getPath();
                            EditActivity.openTrack(trackId, path);
                        }

                        uiHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                String t = EditActivity.instance.getString(2131624262) + String.valueOf(trackId + 1);
                                if (audioTrack != null) {
                                    t += ": " + audioTrack.getDisplayName();
                                }
                                trackLabel.setText(t);
                                trackLabel.setTextColor(-1);
                            }
                        });

                        // The waveform and activity receive the clip before any pixel conversion,
                        // since secondsToPixels and getMaxScroll depend on it.
                        waveView.setAudio(audioTrack);

                        EditActivity.instance.setCurrentClip(audioTrack);

                        waveView.setDensity(TrackView.density);
                        maxScroll = waveView.getMaxScroll();
                        lastStartLabel = -1;
                        lastEndLabel = -1;
                        dragging = false;
                        // This stores the millisecond offset as a provisional pixel value;
                        // setTrackOffset below recomputes trackOffsetPx from milliseconds.
                        trackOffsetPx = offset;
                        scrollOffset = 0;
                        dragDelta = 0;
                        scrollOffset = 0;

                        // The selection starts as the whole clip: from pixel 0 up to the
                        // waveform's maximum scroll.
                        setTrackStart(waveView.secondsToPixels(0.0));

                        maxScroll = waveView.getMaxScroll();
                        setTrackEnd(maxScroll);

                        maxScroll = waveView.getMaxScroll();
                        trackEnd = maxScroll;

                        // The handles are only shown when the clip has a nonzero width.
                        if (trackEnd != 0 && audioTrack != null) {
                            leftHandle.setVisibility(View.VISIBLE);
                            rightHandle.setVisibility(View.VISIBLE);
                        }

                        setTrackOffset(offset);
                        scrollOffset = 0;
                        syncPosition();
                        WaveformView view = waveView;
                        // Copies the zoom level of the first track in the group map's iteration
                        // order, which can be this track itself; an empty map leaves it at 1.
                        int w = 1;
                        for (Map.Entry<Integer, TrackView> track : TrackView.this.trackGroup.tracks.entrySet()) {
                            w = track.getValue().waveView.getZoomLevel();
                            break;
                        }
                        view.setZoomLevel(w);


                    } catch (Exception e) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                    }


                }
            };
            // All of this runs on the main looper because it touches views, even when loadAudio
            // ran on a worker thread.
            mainHandler.post(load);
        }
    }

    /**
     * Sync the relevant data with this view's state.
     */
    public void syncPosition() {
        // Pushes scrollOffset to the group first and then to this waveform.
        WaveTrackGroup.instance.setLevel(trackId, scrollOffset);
        waveView.setScroll(scrollOffset);
    }

    public AudioClip getPlayer() {
        return audioTrack;
    }

    public AudioClip getPendingPlayer() {
        return pendingAudioTrack;
    }

    /**
     * Processes the actual layout for this clip, which includes endmarkers and labels.
     */
    public synchronized void updateLayout() {
        // Positions are converted from waveform pixels to view pixels by subtracting the scroll
        // and shift. With trackStart 500, scroll 200 and shift 100, the left handle sits at x 200.
        int shift = waveView.shiftPx;
        int scroll = waveView.scrollPx;
        int leftX = trackStart - scroll - shift;
        int rightX = trackEnd - scroll - shift;
        if (audioTrack != null) {
            // When the start falls left of the view and the waveform is shifted, the handle is
            // pinned to -scroll; the end handle is clamped to 0.
            if (leftX < 0 && shift > 0) {
                leftX = -scroll;
            }

            if (rightX < 0) {
                rightX = 0;
            }

            handleSize = (int) (density * 30.0F);
            int halfHandle = handleSize / 2;
            // With density 2 the handle is 60 pixels: the left one sits 60 to 120 pixels below the
            // touch band, and the right one is centred on rightX inside the bottom touch band.
            leftHandle.layout(leftX, touchSize + 0 + handleSize, handleSize + leftX, touchSize + 0 + handleSize * 2);
            leftHandle.setVisibility(View.VISIBLE);
            rightHandle.layout(rightX - halfHandle, layoutBottom - touchSize, rightX + halfHandle, layoutBottom);
            rightHandle.setVisibility(View.VISIBLE);
            waveView.layout(0, topHeight, viewWidth, layoutBottom);
        } else {
            leftHandle.setVisibility(View.INVISIBLE);
            rightHandle.setVisibility(View.INVISIBLE);
        }

        if (this.uiHandler == null) {
            this.uiHandler = new Handler(Looper.getMainLooper());
        }

        // The labels show the selection relative to the waveform shift, clamped to zero, and are
        // only reposted when either value changes.
        startLabelPos = trackStart - waveView.shiftPx;
        endLabelPos = trackEnd - waveView.shiftPx;
        if (startLabelPos < 0) {
            startLabelPos = 0;
        }


        if (endLabelPos < 0) {
            endLabelPos = 0;
        }

        if (startLabelPos != lastStartLabel || endLabelPos != lastEndLabel) {
            uiHandler.post(labelUpdater);
        }

        leftHandle.invalidate();
        rightHandle.invalidate();
        if (viewMode == ViewMode.MODE_FIRST) {
            this.recordIcon.setImageResource(2131165406);
        } else {
            this.recordIcon.setImageResource(2131165410);
        }

        // The selection icon is 32dp square at the last touch point, clamped to non-negative
        // coordinates, and is only visible on the group's selected track.
        int iconX = (int) touchX;
        int iconY = (int) touchY;
        if (iconX < 0) {
            iconX = 0;
        }

        if (iconY < 0) {
            iconY = 0;
        }

        float iconSize = TrackView.density * 32.0F;
        this.recordIcon.layout(iconX, iconY, (int) (iconX + iconSize), (int) (iconY + iconSize));
        if (trackId == WaveTrackGroup.instance.selectedIndex) {
            recordIcon.setVisibility(View.VISIBLE);
        } else {
            recordIcon.setVisibility(View.INVISIBLE);
        }

        // While anything is playing, the playhead position in milliseconds is converted to pixels
        // to decide whether to page the view.
        if (EditActivity.isPlaying()) {
            double playbackPosition = EditActivity.getPlaybackPosition();
            int playheadX = waveView.millisToPixels((int) playbackPosition);
            // The seek offsets only apply to tracks that are not themselves playing.
            if (EditActivity.isTrackPlaying(trackId)) {
                seekOffsetMs = 0;
                seekOffset = 0;
            }

            // Pages forward by one view width when the playhead reaches the right edge: with
            // viewWidth 1000, scroll 0 and playhead 1020, scroll becomes 1000 and pendingScroll
            // 1000.
            pendingDelta = playheadX - this.scrollOffset + seekOffset;
            if (pendingDelta >= viewWidth) {
                scrollOffset += viewWidth;
                pendingScroll += viewWidth;
            }


            // The playing track is only resynced when the group reports no skipped frames; other
            // tracks resync every pass.
            if (WaveTrackGroupView.instance.skipCount == 0 || !EditActivity.isTrackPlaying(trackId)) {
                syncPosition();
            }
        } else if (viewMode != ViewMode.MODE_FIRST) {
            // After playback, outside MODE_FIRST, the pages added while following are subtracted
            // again, never going below 0.
            if (pendingScroll > 0) {
                scrollOffset -= pendingScroll;
                pendingScroll = 0;
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }

                syncPosition();
            }
        }

        // The waveform redraws with the current selection and pixel offset, and the handles get
        // spoken descriptions with their times.
        waveView.setSelection(trackStart, trackEnd, trackOffsetPx);
        waveView.invalidate();
        this.leftHandle.setContentDescription(context.getResources().getText(2131624217) + " " + formatPosition(trackStart));
        this.rightHandle.setContentDescription(context.getResources().getText(2131624084) + " " + formatPosition(trackEnd));

        // Checks whether the left handle has scrolled completely off the left side; if so the edge
        // is treated as 0.
        int leftEdge = trackStart - scrollOffset - leftInset;
        if (leftHandle.getWidth() + leftEdge < 0) {
            if (leftHandleVisible) {
                if (audioTrack != null) {
                    leftHandle.setVisibility(View.VISIBLE);
                }
                leftHandleVisible = false;
            }
            leftEdge = 0;
        } else {
            if (!leftHandleVisible) {
                leftHandleVisible = true;
            }
        }

        // Same check for the right handle, using its width and the right inset.
        int rightEdge = trackEnd - scrollOffset - rightHandle.getWidth() + rightInset;
        if (rightHandle.getWidth() + rightEdge < 0) {
            if (rightHandleVisible) {
                if (audioTrack != null) {
                    rightHandle.setVisibility(View.VISIBLE);
                }
                rightHandleVisible = false;
            }
            rightEdge = 0;
        } else {
            if (!rightHandleVisible) {
                rightHandleVisible = true;
                rightHandle.setVisibility(View.INVISIBLE);
            }
        }

        // After the margins of 30 and 100 pixels, a negative edge hides a handle; otherwise it is
        // shown only if a clip is loaded.
        rightEdge += 30;
        leftEdge += 100;
        if (leftEdge < 0) {
            leftHandle.setVisibility(View.INVISIBLE);
        } else if (audioTrack != null) {
            leftHandle.setVisibility(View.VISIBLE);
        }

        if (rightEdge < 0) {
            rightHandle.setVisibility(View.INVISIBLE);
        } else if (audioTrack != null) {
            rightHandle.setVisibility(View.VISIBLE);
        }
    }

    /// UI Interaction Handling

    /**
     * Used for initiating scroll of the waveform for this clip.
     * @param offset The horizontal position of the touch.
     */
    @Override
    public void onScroll(float offset, boolean fromUser) {
        // Called when a touch starts on the waveform. Drag state is recorded on this track; if it
        // has no clip, the first loaded track in the group is used instead and the loop runs again
        // on it. With no loaded track at all, nothing happens.
        TrackView clip = this;
        while (true) {
            clip.dragging = true;
            clip.dragStartX = offset;
            clip.dragDelta = 0;
            clip.lastTouchTime = System.currentTimeMillis();
            if (clip.audioTrack != null) {
                break;
            }

            // see if other tracks are loaded and scroll the first one found instead
            TrackView loaded = null;
            Map<Integer, TrackView> tracks = clip.trackGroup.tracks;
            for (Map.Entry<Integer, TrackView> pair : tracks.entrySet()) {
                TrackView track = tracks.get(pair.getKey().intValue());
                if (track.audioTrack != null) {
                    loaded = track;
                    break;
                }
            }

            if (loaded == null) {
                return;
            }
            // Switching tracks sets fromUser, so the group selection is not changed on behalf of
            // the substitute track.
            clip = loaded;
            fromUser = true;
        }

        // The touch is turned into absolute pixels and then into milliseconds relative to the
        // track offset: scroll 100 plus touch 50 plus pixel offset 0 is pixel 150, and at 1.5 s
        // with trackOffset 0 that gives 1500 ms.
        double touchPosition = clip.scrollOffset + offset + clip.trackOffsetPx;
        double info = -clip.trackOffset + clip.positionToSeconds((int) touchPosition) * 1000.0;
        // In MODE_FIRST, a touch only moves the playhead once the track has been selected at least
        // twice.
        if (clip.viewMode == ViewMode.MODE_FIRST && clip.selectCount >= 2) {
            clip.fallbackPosition = info;

            EditActivity.setPlaybackPos(clip.fallbackPosition);

            final TrackView target = clip;
            clip.uiHandler.post(new Runnable() {
                @Override
                public final void run() {
                    WaveTrackGroupView.instance.setPosition((int) target.dragStartX, (int) target.fallbackPosition);
                }
            });

            // Every other track in the group is seeked to the same millisecond value, adjusted by
            // its own time offset inside seekRelative.
            WaveTrackGroup group = clip.trackGroup;
            int millis = (int) info;
            for (Map.Entry<Integer, TrackView> entry : group.tracks.entrySet()) {
                TrackView other = group.tracks.get(entry.getKey().intValue());
                if (other != clip) {
                    other.seekRelative(millis);
                }
            }

            // The touch x and the current scroll are remembered for updateLayout and onMove.
            clip.seekOffset = (int) clip.dragStartX;

            clip.scrollAtDragStart = clip.scrollOffset;
        } else if (clip.viewMode == ViewMode.MODE_SECOND) {
            // In MODE_SECOND, a drag shifts the track in time, so the current pixel offset and the
            // press point are recorded for onMove.
            clip.trackOffsetAtDragStart = clip.trackOffsetPx;
            clip.pendingDragPos = offset;
        }

        // When the touch came in directly on this track, it becomes the group's selected track.
        if (!fromUser) {
            clip.notifyGroup();
        }
    }

    /**
     * Handles a drag on the waveform. In the group's MODE_SECOND style it shifts the track offset;
     * otherwise it scrolls. Either way the track is marked selected, which raises selectCount.
     */
    @Override
    public void onMove(float drag) {

        if (audioTrack == null) {
            return;
        }

        if (trackGroup.trackStyle == ViewMode.MODE_SECOND) {
            if (pendingDragPos != -1.0F) {
                // The offset moves opposite to the finger: starting offset 0, press at 300 and
                // drag to 250 gives 50 pixels.
                trackOffsetPx = (int) ((trackOffsetAtDragStart + (pendingDragPos - drag)));
            }
            waveView.setTrackOffset(trackOffsetPx);
            // The new pixel offset is converted back to milliseconds for the activity and the
            // stepper.
            trackOffset = (int) (positionToSeconds(trackOffsetPx) * 1000.0);
            EditActivity.setTrackTimeOffset(trackId, trackOffset);
            recordButtonView.setValue(trackOffset);
        } else {
            // The scroll also moves opposite to the finger, from the scroll captured at press
            // time.
            scrollOffset = (int) ((scrollAtDragStart + (dragStartX - drag)));

            // When the content fits in the view, the waveform is not scrolled; otherwise the
            // scroll is clamped to 0..maxScroll.
            if (maxScroll < getWidth()) {
                return;
            }
            if (scrollOffset < 0) {
                scrollOffset = 0;
            }
            if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            }

            syncPosition();
        }

        setSelected(true);
    }

    @Override
    public void onTouchUp() {
        dragging = false;
        long time = System.currentTimeMillis();
        long touchTime = time - lastTouchTime;
        if (touchTime < 300L) {
            int i1 = ModeConstants.OPTION_TWO;
        }

        // Ends an offset drag in MODE_SECOND by clearing the -1 sentinel.
        if (this.viewMode == ViewMode.MODE_SECOND) {
            this.pendingDragPos = -1.0F;
        }
    }

    @Override
    public void onFling(float velocity) {
        dragging = false;

        dragDelta = (int) (-velocity);
    }

    @Override
    public void onStartDrag() {
        if (audioTrack == null) {
            return;
        }

        // Zooming changes the pixels-per-second scale, so the selection, max scroll and scroll are
        // read back from the waveform afterwards.
        waveView.zoomIn();
        setTrackStart(waveView.getSelectionStart());
        trackEnd = waveView.getSelectionEnd();
        maxScroll = waveView.getMaxScroll();
        scrollOffset = waveView.getScroll();

    }

    @Override
    public void onEndDrag() {
        if (audioTrack == null) {
            return;
        }
        // Same read-back after zooming out, so the cached pixel values match the new scale.
        waveView.zoomOut();
        setTrackStart(waveView.getSelectionStart());
        trackEnd = waveView.getSelectionEnd();
        maxScroll = waveView.getMaxScroll();
        scrollOffset = waveView.getScroll();
        scrollOffset = waveView.getScroll();

    }

    /**
     * Snapshots both bounds at press time so that onDrag applies the total movement to the
     * original positions.
     */
    @Override
    public void onPress(float offset) {
        this.dragging = true;
        this.dragStartX = offset;
        this.startHandleAtDrag = trackStart;
        this.endHandleAtDrag = trackEnd;
    }

    /**
     * Moves whichever handle is being dragged by the distance from the press point, then stores
     * the result through the setters that update the waveform and editor markers.
     */
    @Override
    public void onDrag(EndMarkerView endMarkerView, float offset) {
        float delta = offset - this.dragStartX;
        // The right bound is capped at the waveform content width plus its shift.
        int maxX = waveView.contentWidth + waveView.shiftPx;

        if (endMarkerView == this.leftHandle) {
            // The start is kept between 0 and the current end.
            trackStart = (int) ((float) this.startHandleAtDrag + delta);
            if (trackStart > trackEnd) {
                trackStart = trackEnd;
            }

            if (trackStart < 0) {
                trackStart = 0;
            }
            setTrackStart(trackStart);
        } else {
            // The end is raised to the start, then capped at maxX, then floored at 0, in that
            // order.
            trackEnd = (int) ((float) endHandleAtDrag + delta);
            if (trackEnd < trackStart) {
                trackEnd = trackStart;
            }

            if (trackEnd > maxX) {
                trackEnd = maxX;
            }
            if (trackEnd < 0) {
                trackEnd = 0;
            }
            setTrackEnd(trackEnd);
        }
    }

    @Override
    public void onRelease() {
        this.dragging = false;
    }


    /**
     * Step movement to the left, for example from keys. The left handle moves alone; the right
     * handle takes the start with it when the selection is empty, and otherwise stops at the
     * start.
     */
    @Override
    public void onLeft(EndMarkerView endMarkerView, int offset) {
        if (endMarkerView == this.leftHandle) {
            setTrackStart(trackStart - offset);
        }
        if (endMarkerView == this.rightHandle) {
            if (trackEnd == trackStart) {
                setTrackStart(trackStart - offset);
                trackEnd = trackStart;
            } else {
                trackEnd = Math.max(trackEnd - offset, trackStart);
            }
        }
    }

    /**
     * Step movement to the right. The start can't pass the end, and both bounds are capped at
     * maxScroll; trackStart and trackEnd are assigned directly here, so the waveform and editor
     * markers are only updated when the start cap applies.
     */
    @Override
    public void onRight(EndMarkerView endMarkerView, int offset) {
        if (endMarkerView == this.leftHandle) {
            trackStart = Math.min(trackStart + offset, trackEnd);
            if (trackStart > maxScroll) {
                setTrackStart(maxScroll);
            }

            if (trackEnd > maxScroll) {
                trackEnd = maxScroll;
            }
        }

        if (endMarkerView == this.rightHandle) {
            trackEnd = trackEnd + offset;
            if (trackEnd > maxScroll) {
                trackEnd = maxScroll;
            }

        }
    }

    /**
     * Lays out all children in local coordinates. It returns early unless the bounds changed, and
     * the header buttons are lined up from the right edge.
     */
    @Override
    protected void onLayout(boolean differentFromBefore, int left, int top, int right, int bottom) {
        int size;

        if (!differentFromBefore) {
            return;
        }

        this.layoutOffset = 0;
        // The bottom edge comes from the group index field set by setGroupIndex, not from the
        // bounds passed in.
        this.layoutBottom = this.group;
        this.layoutPad = 0;
        this.widthPx = right - left;
        this.viewWidth = widthPx;
        size = (int) (density * 35.0F);
        // touchSize is reset to the 35dp button size, replacing the screen-based value from the
        // constructor for every track.
        touchSize = size;
        if (this.enabled) {
            waveView.layout(0, topHeight, viewWidth, layoutBottom);

            // With width 1080 and size 70, the seek bar spans 730 to 870 and the label sits below
            // it in the same columns.
            if ((bottom - top) < 0) {
                this.volumeSeekBar.layout(this.widthPx - size * 3, 5, this.widthPx - size, 0 + size * 2 / 3);
            } else {
                this.volumeSeekBar.layout(this.widthPx - size * 5, 5, this.widthPx - size * 3, 0 + size * 2 / 3);
            }

            this.volumeLabel.setGravity(17);
            this.volumeLabel.layout(this.widthPx - size * 5, 0 + size * 4 / 7, this.widthPx - size * 3, 0 + topHeight);

            // The handles are only revealed here once the waveform and clip are both loaded; a
            // disabled track hides them.
            if (waveView.isLoaded() && audioTrack != null) {
                leftHandle.setVisibility(View.VISIBLE);
                rightHandle.setVisibility(View.VISIBLE);
            }
        } else {
            leftHandle.setVisibility(View.INVISIBLE);
            rightHandle.setVisibility(View.INVISIBLE);
        }

        // Right to left: delete at 1010..1080, toggle at 940..1010 and mute at 870..940 for width
        // 1080 and size 70.
        this.deleteButton.layout(this.widthPx - size, 0, this.widthPx, 0 + size);
        this.toggleButton.layout(this.widthPx - size * 2, 0, this.widthPx - size, 0 + size);
        this.muteButton.layout(this.widthPx - size * 3, 0, this.widthPx - size * 2, 0 + size);
        this.trackLabel.layout(0, this.layoutBottom - size / 2, this.widthPx - size / 2, this.layoutBottom);
        // The waveform is told its new size and flagged so it recomputes before drawing.
        this.waveView.viewHeight = this.layoutBottom - topHeight;
        this.waveView.layoutChanged = true;
        this.waveView.invalidate();
        this.waveView.viewWidth = viewWidth;
        this.divider.layout(left, this.layoutBottom - 1, right, this.layoutBottom);
        this.background.layout(0, 0, viewWidth, 0 + topHeight);
        this.recordButtonView.layout(0, 0, topHeight * 5, 0 + topHeight);
        // The cursor is a 2-pixel-wide column at markerX.
        this.cursorView.layout(this.markerX, this.cursorTop, this.markerX + 2, this.cursorBottom);
        this.laidOut = true;
    }


    /** Sets the new right endpoint for selecting a subset. */
    private void setTrackEnd(final int newOffset) {
        trackEnd = newOffset;
        waveView.setSelectionEnd(newOffset);
        EditActivity.instance.setEndMarker(newOffset);
    }

    /** Returns the track offset in pixels. */
    public int getOffset() {
        return trackOffsetPx;
    }

    public int getTrackOffset() {
        return trackOffset;
    }

    /** Sets the track's playback offset in milliseconds. */
    public void setTrackOffset(int offset) {
        // Converts the millisecond offset to pixels by converting its magnitude and restoring the
        // sign: -250 ms gives the negated pixel value of 250 ms.
        trackOffset = offset;
        if (offset < 0) {
            trackOffsetPx = -positionToSample(-offset);
        } else {
            trackOffsetPx = positionToSample(offset);
        }
        waveView.setTrackOffset(trackOffsetPx);
        EditActivity.setTrackTimeOffset(trackId, trackOffset);
        // The stepper is only updated when its value differs from -trackOffset; a zero offset
        // always has its text forced to "0".
        if (recordButtonView.value != -trackOffset) {
            recordButtonView.setValue(trackOffset);
        }
        if (trackOffset == 0) {
            recordButtonView.valueField.setDisplayText("0");
        }
    }

    /**
     * Inverse of the bar mapping in setVolume: volume 1.5 gives 75.
     */
    public int getVolumeProgress() {
        return (int) (volume * 50);
    }

    public int getTrackId() {
        return trackId;
    }

    public String getFilePath() {
        if (audioTrack != null) {
            return audioTrack.getPath();
        }
        return null;
    }

    /**
     * If the loaded file's path ends in "0.wav", the same path without that 0 is reloaded in the
     * background with the current offset, but only if that file exists: "take0.wav" becomes
     * "take.wav".
     */
    public void reloadFullFile() {
        if (audioTrack != null) {
            String dir = audioTrack.getPath();
            if (dir.endsWith("0.wav")) {
                dir = dir.replace("0.wav", ".wav");
                if (new File(dir).exists()) {
                    loadTrack(dir, trackOffset, false);
                }
            }
        }
    }

    /**
     * Called with a millisecond offset, for example from the stepper. The update is posted to the
     * UI thread, where the activity, the pixel offset and the waveform are updated and the track
     * marked selected.
     */
    @Override
    public void onProgress(final int offset) {
        uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                trackOffset = offset;
                EditActivity.setTrackTimeOffset(trackId, trackOffset);
                trackOffsetPx = positionToSample(trackOffset);
                waveView.setTrackOffset(trackOffsetPx);
                setSelected(true);
            }
        });
    }

    public int getWidthLimit() {
        return waveView.scrollPx;
    }

    /* Editing */

    /** Updates the view layout to reflect the playhead's new position. */
    public void updateTimeLabel() {
        // Places the playhead cursor: the playback position comes from the activity while playing
        // and from fallbackPosition otherwise, and is converted to group pixels relative to the
        // group's play position.
        double dblPos;
        if (EditActivity.isPlaying()) {
            dblPos = EditActivity.getPlaybackPosition();
        } else {
            dblPos = fallbackPosition;
        }

        markerX = WaveTrackGroup.instance.getSampleValue((int) dblPos) - WaveTrackGroup.instance.getPlayPosition();

        cursorTop = touchSize + 0;
        // The cursor runs from the bottom of the touch band to the layout bottom plus
        // NoLayoutSeekBar.count.
        cursorBottom = layoutBottom + NoLayoutSeekBar.count;
        cursorView.setVisibility(View.VISIBLE);
        cursorView.layout(markerX, cursorTop, markerX + 2, cursorBottom);
        cursorView.setPosition(markerX);
        cursorView.setTop(cursorTop);
        cursorView.setBottom(cursorBottom);

        EditActivity.instance.updatePositionText();
    }


    /**
     * Places the cursor at pixel x and sets the playback position to the given value. The
     * difference between that value and the position read back afterwards is passed to
     * setPlaybackDiff.
     */
    public void setCursor(int x, int position) {
        double newPosition = position;
        EditActivity.setPlaybackPos(newPosition);

        markerX = x;
        cursorTop = touchSize + 0;
        cursorBottom = layoutBottom + NoLayoutSeekBar.count;
        cursorView.setVisibility(View.VISIBLE);

        double currentPos = EditActivity.getPlaybackPosition();
        fallbackPosition = newPosition;
        EditActivity.setPlaybackDiff(fallbackPosition - currentPos);
        cursorView.layout(markerX, cursorTop, markerX + 2, cursorBottom);
        cursorView.setPosition(markerX);
        cursorView.setTop(cursorTop);
        cursorView.setBottom(cursorBottom);
        EditActivity.instance.updatePositionText();
    }

    /** Shows a confirmation message confirming deletion of the current track. */
    final void confirmDelete() {
        // Asks before deleting. If the dialog can't be built or shown, the track is deleted
        // without asking.
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getString(2131623974));
            builder.setPositiveButton(context.getString(2131623993), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    deleteTrack();
                }
            });
            builder.setNegativeButton(context.getString(2131624001), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
        } catch (Exception e) {
            deleteTrack();
        }
    }

    /**
     * Asks before clearing; if showing the dialog throws, the track is cleared without asking.
     */
    final void confirmClear() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(2131623972));
        builder.setPositiveButton(context.getString(2131623993), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                clearTrack();
            }
        });
        builder.setNegativeButton(context.getString(2131624001), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        try {
            builder.show();
        } catch (Exception e) {
            clearTrack();
        }
    }


    /** Returns the file name's extension including the dot, or an empty string if there is none. */
    private static String extensionOf(String fileName) {
        // With no dot, lastIndexOf returns -1, substring throws, and "" is returned; "a.mp3" gives
        // ".mp3".
        final int dotIndex = fileName.lastIndexOf('.');
        final int length = fileName.length();
        try {
            return fileName.substring(dotIndex, length);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * These two methods pass a diff of -5000 or +5000 to the activity and then resync the scroll.
     */
    public void nudgeBack() {
        EditActivity.setPlaybackDiff(-5000);
        syncPosition();
    }

    public void nudgeForward() {
        EditActivity.setPlaybackDiff(5000);
        syncPosition();
    }

    /** Formats the time at the given pixel position as seconds. */
    public final String formatPosition(final int pos) {
        // Without loaded audio there is no pixel-to-time scale, so an empty string is returned.
        if (waveView == null || !waveView.hasAudio()) {
            return "";
        }
        final double secondsAtPos = waveView.pixelsToSeconds(pos);
        return formatSeconds(secondsAtPos);
    }

    /**
     * Formats seconds with exactly two decimals and a leading minus for negatives: 1.05 gives
     * "1.05", -0.5 gives "-0.50".
     */
    private static String formatSeconds(double d) {
        final boolean negative = d < 0;
        if (negative) {
            d = -d;
        }

        int time = (int) d;
        double unrounded = (double) time;
        // Adding 0.5 before truncating rounds to hundredths: 2.996 gives (int) 100.1 = 100.
        int time100 = (int) ((d - unrounded) * 100 + 0.5); // round to hundredths
        // A rounded value of 100 carries into the whole seconds, so 2.996 becomes "3.00".
        if (time100 >= 100) {
            time++;
            time100 -= 100;
            if (time100 < 10) {
                time100 *= 10;
            }
        }

        final String before = negative ? "-" : "";
        String after = String.valueOf(time);
        if (time100 < 10) {
            after += ".0" + time100;
        } else {
            after += "." + time100;
        }

        return before + after;
    }

    /**
     * Pauses playback of this track.
     */
    public synchronized void stopPlayback() {
        // Pauses with code 2 if the track is playing, then records the group position as
        // seekOffset and converts its level from seconds to milliseconds.
        if (EditActivity.isTrackPlaying(trackId)) {
            EditActivity.onPlayPauseStop(trackId, 2);
        }

        this.seekOffset = WaveTrackGroupView.instance.position;
        seekOffsetMs = (int) (WaveTrackGroup.instance.getTrackLevel(0, this.seekOffset) * 1000.0);
        playMode = ModeConstants.OPTION_THREE;
        EditActivity.instance.setControlsEnabled(false);
        cursorView.setVisibility(View.VISIBLE);
    }

    /**
     * Stops with code 0 and rewinds to 0 in both branches, resets the group position and scroll,
     * hides the cursor and returns to OPTION_ONE; any exception is swallowed.
     */
    public synchronized void stopTrackPlayback(boolean force) {

        try {
            if (EditActivity.isTrackPlaying(trackId)) {
                EditActivity.onPlayPauseStop(trackId, 0);
                EditActivity.seek2Position(trackId, 0.0, false);
                WaveTrackGroupView.instance.setPosition(0, 0);
                setScrollOffset(0);
                cursorTop = touchSize;
                cursorBottom = getBottom();
            } else {
                WaveTrackGroupView.instance.setPosition(0, 0);
                setScrollOffset(0);

                EditActivity.onPlayPauseStop(trackId, 0);
                EditActivity.seek2Position(trackId, 0.0, false);
            }

            // The timer is only cancelled while the mode is OPTION_TWO.
            if (playTimer != null && playMode == ModeConstants.OPTION_TWO) {
                playTimer.cancel();
                playTimer = null;
            }

            WaveTrackGroupView.instance.setPosition(0, 0);
            setScrollOffset(0);
            syncPosition();
            cursorView.setVisibility(View.GONE);

            followPlayback = false;
            playMode = ModeConstants.OPTION_ONE;

        } catch (Exception e) {

        }

    }

    /**
     * Starts or resumes playback of this track. From OPTION_TWO while anything plays, it pauses
     * instead. From OPTION_THREE, it resumes and returns without resetting scroll. Otherwise it
     * resets the seek offset and scroll and starts a fresh timer.
     */
    public void startTrack(int offset, boolean seeking) {
        if (playMode == ModeConstants.OPTION_TWO) {
            if (EditActivity.isPlaying()) {
                stopPlayback();
                return;
            }
        }

        Log.w("Playing Track", "isPlaying");
        // Called for its side effect of refreshing trackEnd from the waveform before the end
        // sample is computed.
        getTrackEnd();

        int sampleOffset = waveView.getSampleOffset();
        // A negative sample offset overrides the requested start: -200 makes the start 200.
        int start = sampleOffset < 0 ? -sampleOffset : offset;

        this.playStartPx = waveView.pixelsToSamples(start);
        this.playEndPx = waveView.pixelsToSamples(this.trackEnd);

        // When resuming from a pause, the activity is only told to play when not seeking; a seek
        // just re-enables the controls.
        if (playMode == ModeConstants.OPTION_THREE) {
            if (!seeking) {
                EditActivity.onPlayPauseStop(trackId, 1);
            } else {
                EditActivity.instance.setControlsEnabled(true);
            }
            playMode = ModeConstants.OPTION_TWO;
            return;
        }

        if (!seeking) {
            EditActivity.onPlayPauseStop(trackId, 1);
        } else {
            EditActivity.instance.setControlsEnabled(true);
        }
        playMode = ModeConstants.OPTION_TWO;
        int rem = 0;
        seekOffsetMs = 0;
        double d = seekOffsetMs;
        this.seekOffset = this.secondsToPosition(d / 1000.0);

        this.followPlayback = seeking;
        setScrollOffset(0);
        scrollOffset = 0;
        syncPosition();
        int millis = waveView.getTimeOffset();
        if (millis < 0) {
            rem = -millis;
        }

        // The timer period defaults to 10. When following playback it is aligned to the next 10 ms
        // boundary: a start time ending in 3, with rem and seekOffsetMs both 0, gives 7.
        playTimer = new Timer();
        timerPeriod = 10; // interval
        playStartMillis = System.currentTimeMillis();
        if (followPlayback) {
            timerPeriod = (int) (10L - (playStartMillis % 10L) + rem) - seekOffsetMs;
        }

        playing = true;

    }

    /**
     * These helpers convert between waveform pixels, seconds and samples through the waveform's
     * own scale.
     */
    double positionToSeconds(final int px) {
        return waveView.pixelsToSeconds(px);
    }

    int secondsToSample(final double seconds) {
        return waveView.secondsToSamples(seconds);
    }

    /**
     * Without a loaded clip there is no scale, so 0 is returned.
     */
    int secondsToPosition(final double seconds) {
        if (audioTrack != null) {
            return waveView.secondsToPixels(seconds);
        }
        return 0;
    }

    /**
     * Converts a millisecond value to waveform pixels; setTrackOffset and onProgress pass
     * millisecond offsets here.
     */
    int positionToSample(final int pxOffset) {
        return waveView.millisToPixels(pxOffset);
    }

    /**
     * Keeps the cached start, the waveform selection and the editor marker in step.
     */
    private void setTrackStart(int newStart) {
        trackStart = newStart;
        waveView.setSelectionStart(newStart);
        EditActivity.instance.setStartMarker(newStart);
    }

    /**
     * Both getters refresh the cached bound from the waveform; the end is returned relative to the
     * waveform shift, while the start is not.
     */
    public int getTrackStart() {
        trackStart = waveView.getSelectionStart();
        return trackStart;
    }

    public int getTrackEnd() {
        trackEnd = waveView.getSelectionEnd();
        return trackEnd - waveView.shiftPx;
    }

    public int getWaveWidth() {
        return waveView.getWaveWidth();
    }

    public int getWaveCount() {
        return waveView.getZoomLevel();
    }

    /**
     * Sets the waveform zoom level; loadAudio uses the same setter to match the first track's
     * zoom.
     */
    public void setWaveOffset(int newsize) {
        if (waveView == null) {
            return;
        }
        waveView.setZoomLevel(newsize);
    }

    // Recording
    public void recordSound() {

        // Selects this track first, then opens the recorder from the UI thread with request code
        // 3.
        try {
            notifyGroup();
            uiHandler.post(new Runnable() {
                @Override
                public final void run() {
                    Intent intent = new Intent();
                    intent.setClassName("com.soltevan.audiodroid", "com.soltevan.audiodroid.SoundRecorder");
                    activity.startActivityForResult(intent, 3);
                }
            });
        } catch (Exception e) {

        }
    }


    /**
     * Reports the enabled flag rather than the view's visibility chain.
     */
    @Override
    public boolean isShown() {
        return enabled;
    }

    /** Scrolls to px without telling the group (it is the group that calls). */
    public void setLevel(int px) {
        scrollOffset = px;
        waveView.setScroll(px);
    }

    /** Moves the playback position to ms. */
    public void seekTo(int ms) {
        EditActivity.seek2Position(trackId, ms, false);
    }

    /** Sets the view scroll position (offset from left). */
    public void setScrollOffset(int pos) {
        // Negative scroll is clamped to 0; the cursor is then repositioned through
        // updateTimeLabel.
        scrollOffset = pos;
        if (scrollOffset < 0) {
            scrollOffset = 0;
        }
        waveView.setScroll(scrollOffset);
        updateTimeLabel();
    }

    /**
     * Records the touch point for the selection icon and selects this track, returning false so
     * the children still receive the event.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        notifyGroup();
        return false;
    }

    private void notifyGroup() {
        WaveTrackGroup.instance.selectTrack(trackId);
    }

    /**
     * Each select raises selectCount, which onScroll uses as its gate; deselecting resets it and
     * hides the icon.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (!selected) {
            this.recordIcon.setVisibility(View.INVISIBLE);
            this.volumeLabel.setTextColor(-1);
            selectCount = 0;
        } else {
            this.recordIcon.setVisibility(View.VISIBLE);
            this.volumeLabel.setTextColor(-1);
            selectCount++;
        }

        this.trackLabel.setTextColor(-1);

        invalidate();
    }

    public void clearWave() {
        waveView.clear();
        startPath = null;
    }

    /**
     * Refreshes the cached playing flag from the activity before returning it.
     */
    public boolean isPlayingTrack() {
        playing = EditActivity.isTrackPlaying(trackId);
        return playing;
    }

    public static int getTouchSize() {
        return touchSize;
    }

    public void resetMode() {
        playMode = ModeConstants.OPTION_ONE;
    }

    /**
     * Seeks this track to diff plus the waveform's time offset, in milliseconds; any pending play
     * timer is cancelled afterwards, whether or not the result is inside the track's duration.
     */
    public void seekRelative(int diff) {
        int millis = diff + waveView.getTimeOffset();
        EditActivity.seek2Position(trackId, millis, false);
        if (millis < 0 || (millis > (EditActivity.getDuration(trackId)))) {
            try {
                if (playTimer != null) {
                    playTimer.cancel();
                    playTimer = null;
                }

            } catch (Exception e) {

            }
        } else {
            try {
                if (playTimer != null) {
                    playTimer.cancel();
                    playTimer = null;
                }

            } catch (Exception e) {

            }
        }
    }

}
