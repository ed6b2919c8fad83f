/*
 * Builds a horizontal toolbar of six styled buttons and lays them out in equal-width columns
 * across its own width. setup runs from every constructor: it creates the buttons, sizes their
 * icons from the screen density, and wires each click to static instances elsewhere in the app.
 * Track lookups go through WaveTrackGroup.instance, and style changes and toasts go through
 * EditActivity.instance. setup hands EditActivity.instance to the progress dialog on every
 * construction, so the view depends on that activity having been created first. The order of the
 * buttons array fixes the left-to-right order that onLayout uses.
 */
package com.soltevan.audiodroid;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.Map;
import java.util.Set;

public class EditMenuButtons extends ViewGroup {
    private Button deselectAllButton;
    private Button primaryActionButton;
    private Button secondaryActionButton;
    private Button operationOneButton;
    private Button operationTwoButton;
    private Button operationThreeButton;
    private Button[] buttons;

    private int state;

    /**
     * Refreshed from WaveTrackGroup.instance.getCurrentTrack() on each move click, so it holds
     * only the track found by the latest click and may be null.
     */
    TrackView selectedTrack;
    private ProgressDialog progressDialog;

    private Handler mainHandler;
    private Context context;

    public EditMenuButtons(Context context) {
        super(context);
        setup(context);
    }

    public EditMenuButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public EditMenuButtons(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EditMenuButtons(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        setup(context);
    }

    /**
     * Shared by all four constructors, so every inflation path gets the same buttons, styling and
     * listeners.
     */
    private void setup(Context context) {
        this.context = context;
        state = 0;
        setBackgroundResource(R.drawable.menu_button_background);

        deselectAllButton = new Button(context);
        primaryActionButton = new Button(context);
        secondaryActionButton = new Button(context);
        operationOneButton = new Button(context);
        operationTwoButton = new Button(context);
        operationThreeButton = new Button(context);

        // TrackView.density is a static value shared with TrackView, and exactly 1.0 is treated as
        // not yet set. In that case the real metrics are read from EditActivity's resources and
        // written back for later instances. On a device whose true density is 1.0 this lookup
        // repeats each time and gives the same result.
        float logicalDensity = TrackView.density;
        if (logicalDensity == 1.0f) {
            DisplayMetrics displayMetrics = EditActivity.instance.getResources().getDisplayMetrics();

            if (displayMetrics != null) {
                logicalDensity = displayMetrics.density;
                TrackView.density = logicalDensity;
            } else {
                logicalDensity = 1.0f;
                TrackView.density = logicalDensity;
            }
        }

        // Icons are 24 density-independent pixels square: density 2.0 gives 48 px and 3.0 gives 72
        // px. The cast truncates, so 1.33 × 24 = 31.92 becomes 31.
        int iconDimension = (int) (logicalDensity * 24);

        HomeMenuButtons.setButtonIcon(context, deselectAllButton, R.drawable.ic_toolbar_deselect_all_24_dp, iconDimension, iconDimension);
        HomeMenuButtons.setButtonIcon(context, primaryActionButton, R.drawable.ic_toolbar_square_mode_24_dp, iconDimension, iconDimension);
        HomeMenuButtons.setButtonIcon(context, secondaryActionButton, R.drawable.ic_toolbar_line_mode_24_dp, iconDimension, iconDimension);
        HomeMenuButtons.setButtonIcon(context, operationOneButton, R.drawable.ic_status_bar_move_up_24_dp, iconDimension, iconDimension);
        HomeMenuButtons.setButtonIcon(context, operationTwoButton, R.drawable.ic_status_bar_move_down_24_dp, iconDimension, iconDimension);
        HomeMenuButtons.setButtonIcon(context, operationThreeButton, R.drawable.ic_toolbar_height_24_dp, iconDimension, iconDimension);

        mainHandler = new Handler(Looper.getMainLooper());

        // setup progress bar dialog
        progressDialog = new ProgressDialog(EditActivity.instance);
        // Horizontal, determinate and not cancelable, so once shown it stays until code dismisses
        // it.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(R.string.loading_text);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);

        // This is the on-screen order: onLayout places index 0 at the left edge and each following
        // button one column to the right.
        buttons = new Button[]{deselectAllButton, primaryActionButton, secondaryActionButton, operationOneButton, operationTwoButton, operationThreeButton};

        // set text in the menu buttons
        deselectAllButton.setText(this.context.getString(R.string.menu_deselect_all));
        primaryActionButton.setText(this.context.getString(R.string.menu_btn_edit));
        secondaryActionButton.setText(this.context.getString(R.string.menu_btn_mix));
        operationOneButton.setText(this.context.getString(R.string.menu_btn_add));
        operationTwoButton.setText(this.context.getString(R.string.menu_delete));
        operationThreeButton.setText(this.context.getString(R.string.menu_btn_playback));

        // Every button gets the same background, 5 px padding, white text, the shared
        // HomeMenuButtons.textSize and centered content, and is then added as a child of this
        // group.
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setBackgroundResource(R.drawable.button_background);
            int paddingAmount = 5;
            buttons[i].setPadding(paddingAmount, paddingAmount, paddingAmount, paddingAmount);
            buttons[i].setTextColor(Color.WHITE);
            buttons[i].setTextSize(HomeMenuButtons.textSize);
            buttons[i].setGravity(Gravity.CENTER);
            addView(buttons[i]);
        }

        deselectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks every track in WaveTrackGroup's map and calls reloadFullFile only on those
                // currently selected. Unselected tracks are left alone, and an empty map does
                // nothing.
                Set<Map.Entry<Integer, TrackView>> t = WaveTrackGroup.instance.tracks.entrySet();
                for (Map.Entry<Integer, TrackView> e : t) {
                    TrackView s = e.getValue();
                    if (s.isSelected()) {
                        s.reloadFullFile();
                    }
                }
            }
        });

        primaryActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the activity's track group to the first view mode; the next button
                // selects the second.
                EditActivity.instance.trackGroup.setTrackStyle(ViewMode.MODE_FIRST);
            }
        });

        secondaryActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditActivity.instance.trackGroup.setTrackStyle(ViewMode.MODE_SECOND);
            }
        });

        operationOneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current track is looked up again on each click, so a selection made after
                // the toolbar was built is picked up. With no current track the user gets the
                // status toast instead of a move.
                selectedTrack = WaveTrackGroup.instance.getCurrentTrack();
                if (selectedTrack != null)
                    selectedTrack.moveTrackUp();
                else
                    EditActivity.instance.showStatusToast();
            }
        });

        // Same lookup-and-fallback pattern as the move-up button, but moving the track down.
        operationTwoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTrack = WaveTrackGroup.instance.getCurrentTrack();
                if (selectedTrack != null)
                    selectedTrack.moveTrackDown();
                else
                    EditActivity.instance.showStatusToast();
            }
        });

        // Same lookup-and-fallback pattern again, calling moveTrackLeft on the current track.
        operationThreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTrack = WaveTrackGroup.instance.getCurrentTrack();
                if (selectedTrack != null)
                    selectedTrack.moveTrackLeft();
                else
                    EditActivity.instance.showStatusToast();
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are repositioned only when this view's own size or position changed; otherwise
        // their earlier placement is kept.
        if (!changed)
            return;

        int offset = 0;
        // Width is split into six equal integer columns, one per button. The division truncates,
        // so a width of 1083 px gives 180 px columns that cover 1080 px and leave 3 px at the
        // right.
        int partitionSize = (r - l) / 6;

        for (Button buttonPtr : buttons) {
            // Coordinates are relative to this view, so every button starts at y 0 and spans the
            // full height b - t, while offset advances one column per button.
            buttonPtr.layout(offset, 0, offset + partitionSize, b - t);
            offset += partitionSize;
        }
    }
}
