/*
 * Row of six labelled buttons acting on whichever track WaveTrackGroup reports as current: add,
 * select, open, play, loop and actions. Every handler except add looks up the current track at
 * click time and shows EditActivity's status toast when there is none. Construction sizes the
 * icons from the shared TrackView.density, records this view in the static instance field, and
 * adds the buttons in array order for an equal-width layout. EditActivity.instance and
 * WaveTrackGroup.instance must exist before construction and clicks.
 */
package com.soltevan.audiodroid;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class TrackMenuButtons extends ViewGroup {

    /**
     * Reassigned by each handler just before use, so it holds the track from the most recent
     * click, not a fixed track.
     */
    TrackView waveTrack;
    int index;
    private int count;
    private Context context;
    private Button actionButton;
    private Button[] buttons;
    private Handler handler;
    private ProgressDialog progressDialog;
    /**
     * Points at the most recently constructed instance; a later construction replaces it.
     */
    static TrackMenuButtons instance;

    public TrackMenuButtons(Context context) {
        super(context);
        init(context);
    }

    public TrackMenuButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TrackMenuButtons(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(21)
    public TrackMenuButtons(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    private void init(Context context) {

        this.context = context;

        count = 0;
        setBackgroundResource(R.drawable.song_layout);

        // Density is read from the activity only while it still has the unit value 1, so a real
        // density already stored by another view is not fetched again.
        if (TrackView.density == (float) 1) { // grab the first nonunit density value
            DisplayMetrics metrics = EditActivity.instance.getResources().getDisplayMetrics();
            if (metrics != null) {
                TrackView.density = metrics.density;
            } else {
                TrackView.density = (float) 1.0;
            }
        }

        Button addButton = new Button(context);
        Button openButton = new Button(context);
        Button selectButton = new Button(context);

        Button playButton = new Button(context);
        Button loopButton = new Button(context);
        actionButton = new Button(context);

        addButton.setText(this.context.getString(R.string.add));
        openButton.setText(this.context.getString(R.string.open));
        selectButton.setText(this.context.getString(R.string.select));
        playButton.setText(this.context.getString(R.string.play));
        actionButton.setText(this.context.getString(R.string.actions));
        loopButton.setText("Loop n");

        // Icon edge of 24 density units, in pixels. For example, density 2.0 gives 48 px square
        // icons.
        int sizeInPix = (int) (TrackView.density * 24);
        HomeMenuButtons.setButtonIcon(context, addButton, R.drawable.plus_1, sizeInPix, sizeInPix);
        HomeMenuButtons.setButtonIcon(context, openButton, R.drawable.folder32, sizeInPix, sizeInPix);
        HomeMenuButtons.setButtonIcon(context, selectButton, R.drawable.marquee32, sizeInPix, sizeInPix);
        HomeMenuButtons.setButtonIcon(context, playButton, android.R.drawable.ic_media_play, sizeInPix, sizeInPix);
        HomeMenuButtons.setButtonIcon(context, actionButton, R.drawable.menu_action32, sizeInPix, sizeInPix);
        HomeMenuButtons.setButtonIcon(context, loopButton, R.drawable.loop32up, sizeInPix, sizeInPix);

        instance = this;
        handler = new Handler(Looper.getMainLooper());
        progressDialog = new ProgressDialog(EditActivity.instance);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(R.string.transferring);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);

        // Order here, not creation order, sets the layout: select sits left of open even though
        // open was created first.
        buttons = new Button[]{
                addButton,
                selectButton,
                openButton,
                playButton,
                loopButton,
                actionButton
        };

        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setBackgroundResource(R.drawable.grid_type1);
            buttons[i].setPadding(5, 5, 5, 5);
            buttons[i].setTextColor(Color.WHITE);
            // HomeMenuButtons.textSize is passed to the one-argument setTextSize, which treats it
            // as scaled pixels, so this row matches the home menu's text.
            buttons[i].setTextSize(HomeMenuButtons.textSize);
            buttons[i].setGravity(Gravity.CENTER);
            addView(buttons[i]);
        }

        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds a track with no current-track check, so this works even when the group is
                // empty.
                WaveTrackGroup.instance.addTrack();
            }
        });

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                float density = TrackView.density;

                waveTrack = WaveTrackGroup.instance.getCurrentTrack();
                if (waveTrack != null) {
                    // Toggles playback first and then rewinds to 0, so starting or stopping always
                    // leaves the position at the start.
                    waveTrack.togglePlayback();
                    waveTrack.seekTo(0);
                } else {
                    EditActivity.instance.showStatusToast();
                }
            }
        });

        openButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                waveTrack = WaveTrackGroup.instance.getCurrentTrack();
                if (waveTrack != null) {
                    waveTrack.openFileDialog();
                } else {
                    EditActivity.instance.showStatusToast();
                }
            }
        });

        selectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                waveTrack = WaveTrackGroup.instance.getCurrentTrack();
                if (waveTrack != null) {
                    waveTrack.openSelectActivity();
                } else {
                    EditActivity.instance.showStatusToast();
                }
            }
        });

        loopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                waveTrack = WaveTrackGroup.instance.getCurrentTrack();
                if (waveTrack != null) {
                    try {
                        EditActivity.instance.getResources();
                        // The dialog is created with a null second argument; any exception while
                        // building or showing it is swallowed, so the tap does nothing.
                        ValuePickerDialog dialog = new ValuePickerDialog(EditActivity.instance, null);
                        dialog.setCancelable(true);
                        dialog.show();
                    } catch (Exception x) {
                    }
                } else {
                    if (EditActivity.instance != null) {
                        EditActivity.instance.showStatusToast();
                    }
                }
            }
        });

        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                waveTrack = WaveTrackGroup.instance.getCurrentTrack();
                if (waveTrack != null) {
                    // Share or save runs on the activity; the current track is only checked for
                    // existence here.
                    EditActivity.instance.shareOrSave();
                } else {
                    if (EditActivity.instance != null) {
                        EditActivity.instance.showStatusToast();
                    }
                }
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!changed) {
            return;
        }

        // For example, 720 px gives six 120 px slots, and button i starts at i*120.
        int width = (right - left) / buttons.length;
        int height = bottom - top;

        for (int i = 0; i < buttons.length; i++) {
            buttons[i].layout(i * width, 0, i * width + width, height);
        }
    }

}
