/*
 * Shows the track views of the shared WaveTrackGroup above a seek bar and keeps the playback
 * cursor in step with both. initView, run by every constructor, makes this view the static
 * instance, reuses or creates the track group and builds the seek bar. It reads
 * EditActivity.instance, so that activity must exist first. A timer that restarts itself redraws
 * the view and all tracks while it is attached. A user drag on the seek bar sends progress to the
 * track group and makes setPosition ignore its next ten calls, so playback updates do not
 * overwrite the drag.
 */
package com.soltevan.audiodroid;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.SeekBar;

import java.util.HashMap;
import java.util.Map;

public class WaveTrackGroupView extends ViewGroup {
    /**
     * Number of coming setPosition calls to ignore; a user seek sets it to 10 and setPosition
     * counts it down.
     */
    int skipCount;
    private float density;
    boolean dirty;
    private Context context;
    private boolean laidOut = false;
    int position = 0;
    private int layoutTop = 0;
    private int layoutBottom = 0;
    private Map<Integer,TrackView> trackMap;
    private int lastProgress = 0;
    WaveTrackGroup trackGroup;
    private SeekBar seekBar;
    private int layoutHeight = 0;
    /**
     * Height in pixels of the seek bar band; first a tenth of the shorter screen side, then
     * recomputed from the width in onLayout.
     */
    private int unit = 60;
    private CountDownTimer redrawTimer;

    public static WaveTrackGroupView instance;

    private void initView(Context context) {

        instance = this;

        skipCount = 0;

        this.seekBar = new SeekBar(context);

        this.trackGroup = WaveTrackGroup.instance;
        if (this.trackGroup == null) {
            this.trackGroup = new WaveTrackGroup(context);
        }
        this.context = context;

        DisplayMetrics metrics = EditActivity.instance.getResources().getDisplayMetrics();
        this.density = metrics.density;

        int minSize = metrics.heightPixels;

        if (metrics.widthPixels < metrics.heightPixels) {
            minSize = metrics.widthPixels;
        }
        // For a 1080 x 1920 screen this gives 108 pixels until the first layout.
        this.unit = minSize/10;

        this.trackMap = new HashMap<Integer, TrackView>(10);
        this.setPosition(0, 0);


        // Restarts itself so the tracks are redrawn periodically
        this.redrawTimer = new CountDownTimer(500, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Restarting before redrawing keeps the half-second cycle going; the redraw goes
                // through the static instance, which is the view constructed most recently.
                this.start();
                WaveTrackGroupView.instance.invalidate();
                WaveTrackGroup.instance.invalidateAll();
            }

        };

        this.seekBar.setProgress(0);
        this.seekBar.setMax(100);
        this.addView(this.seekBar);
        this.trackGroup.rebuildViews();

        final WaveTrackGroupView view = this;

        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    WaveTrackGroup.instance.setProgress(progress);
                    view.skipCount = 10;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void removeAllViews() {
        // The seek bar is re-added so that clearing the children never takes it out of this view.
        super.removeAllViews();
        this.addView(this.seekBar);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cancelling before starting makes each attach begin a fresh cycle.
        this.redrawTimer.cancel();
        this.redrawTimer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach ends the periodic redraws, which would otherwise keep restarting.
        this.redrawTimer.cancel();
        super.onDetachedFromWindow();
    }

    public WaveTrackGroupView(Context context) {
        super(context);
        this.context = context;
        this.initView(this.context);
    }

    public WaveTrackGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initView(this.context);
    }

    public WaveTrackGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.initView(this.context);
    }

    @TargetApi(21)
    public WaveTrackGroupView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        this.initView(this.context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r-l;
        int height = b-t;

        // Width 1080 at density 3 gives 135, which the cap lowers to 120; width 240 at density 1.5
        // gives 30, under the cap of 60, so it stays 30.
        this.unit = width/8;

        if (this.unit > 40*TrackView.density) {
            this.unit = (int)(40*TrackView.density);
        }

        this.laidOut = true;
        int trackHeight = TrackView.sharedTouchSize;

        int seekAreaHeight = this.unit*2 + NoLayoutSeekBar.count;

        // The seek bar takes the bottom band, unit pixels high, and the tracks share all of the
        // height above it.
        this.seekBar.layout(0, height-this.unit, width, height);

        this.trackGroup.layoutTracks(0, 0, width, height-this.unit);

        if (this.lastProgress == 0) {
            this.lastProgress = seekAreaHeight;
        }

        if (this.layoutHeight == 0) {
            this.layoutHeight = b;
        }
        this.layoutTop = t;
        this.layoutBottom = b;

    }

    public final void setPosition(int offset, int delta) {
        // Position updates are skipped for a while after the user moved the seek bar
        if (this.skipCount > 0) {
            this.skipCount--;
            return;
        }

        this.position = offset;

        Map<Integer,TrackView> trackMap = this.trackGroup.tracks;

        boolean isPlaying = false;

        // Every track's cursor moves; the controls are enabled if any track or the activity itself
        // reports playback.
        for(Map.Entry<Integer,TrackView> entry : trackMap.entrySet()) {

            TrackView trackView = trackMap.get(entry.getKey());
            trackView.setCursor(offset, delta);

            if (trackView.isPlayingTrack()) {
                isPlaying = true;
            }
        }

        if (EditActivity.isPlaying()) {
            isPlaying = true;
        }
        EditActivity.instance.setControlsEnabled(isPlaying);
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    public final void stopTracks() {
        if (this.trackGroup != null) {
            this.trackGroup.invalidateAll();
        }
    }

    public final void setSeekProgress(int progress) {
        // Equal values are skipped. Changes made in code reach the listener with fromUser false,
        // so they never set skipCount.
        if (this.seekBar.getProgress() != progress) {
            this.seekBar.setProgress(progress);
        }
    }

}
