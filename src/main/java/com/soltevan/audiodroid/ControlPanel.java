/*
 * Builds and lays out the effect editing panel: a row of five tab buttons above a page of four of
 * the twenty effect controls, with title, reset and play buttons stacked in a right-hand column.
 * Tab clicks call setMode, which picks the visible window of four controls, and layoutSlots then
 * places those controls and hides the rest. Named presets of twenty floats are stored as Gson JSON
 * in the default shared preferences, seeded on first run, and bound to a spinner that loads them
 * into the controls. Play renders the selected track through offline time stretching, usually on a
 * worker thread with a timer-driven progress dialog, then reloads the output on the main thread.
 */
package com.soltevan.audiodroid;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

// Panel that shows list of effects and provides
// menu selectors for easy navigation
public class ControlPanel extends ViewGroup {

    /**
     * Twenty controls in slot order; index i matches preset float i, and mode m shows indices 4m
     * to 4m+3.
     */
    EffectControl[] effectControls;
    private ImageButton resetButton, playButton;
    TextView titleView;
    ProgressDialog progressDialog;
    Context context;
    /**
     * Handler on the main looper, so worker and timer threads can post dialog updates and track
     * reloads to the UI thread.
     */
    Handler mainHandler;

    private Button presetButton1, presetButton2, presetButton3, presetButton4, presetButton5;

    private EffectControl effectSlot1, effectSlot2, effectSlot3, effectSlot4, effectSlot5, effectSlot6, effectSlot7, effectSlot8;
    private EffectControl effectSlot9, effectSlot10, effectSlot11, effectSlot12, effectSlot13, effectSlot14, effectSlot15, effectSlot16;
    private EffectControl effectSlot17, effectSlot18, effectSlot19, effectSlot20;
    SharedPreferences prefs;

    /**
     * Tab buttons in order; setMode marks the button whose index equals the mode as selected.
     */
    private Button[] presetButtons;
    private int controlSize;

    /**
     * Geometry computed in onLayout and read by layoutSlots; startX serves as both the horizontal
     * and the vertical origin of the slot grid.
     */
    private int startX;
    private int contentWidth;
    private int contentHeight;
    private int altWidth;
    private int slotWidth;
    private int slotHeight;
    private int leftMargin;
    private int panelHeight;
    /**
     * Stays -1 until the constructor's closing setMode(0).
     */
    private int mode = -1;
    private int columns = 4;

    /**
     * Window of effectControls that layoutSlots shows; setMode sets it to four controls starting
     * at 0, 4, 8, 12 or 16.
     */
    private int rangeStart = 0;
    private int rangeCount = 0;

    Spinner presetSpinner;

    EffectRegistry presets;
    EffectPreset currentPreset;

    String[] presetNames;

    /**
     * Preference key under which the spinner's last chosen position is stored.
     */
    String presetIndexKey = "PrefFxPresetIndex";

    int selectedPreset;

    /**
     * False until the spinner's first selection event, which only records the position, so binding
     * never overwrites the controls' values with a preset.
     */
    boolean initialized = false;

    public ControlPanel(Context context) {
        super(context);
        initViews(context);
    }

    public ControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ControlPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ControlPanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Builds every child, sets the controls' ranges, loads or seeds the presets and wires the
     * click handlers, ending on mode 0.
     */
    private void initViews(final Context context) {
        // Registers this panel in the application singleton so other code can reach it.
        AudioDroidApplication.getInstance().controlPanel = this;
        selectedPreset = 0;
        setBackgroundResource(R.drawable.background);
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        presetButtons = new Button[5];

        titleView = new TextView(context);
        presetButton1 = new Button(context);
        presetButton2 = new Button(context);
        presetButton3 = new Button(context);
        presetButton4 = new Button(context);
        presetButton5 = new Button(context);
        presetButtons[0] = presetButton1;
        presetButtons[1] = presetButton2;
        presetButtons[2] = presetButton3;
        presetButtons[3] = presetButton4;
        presetButtons[4] = presetButton5;

        // Gives all five tab buttons the same look and adds them as the first children.
        for(int i=0; i < presetButtons.length; i++ ) {
            presetButtons[i].setBackgroundResource(R.drawable.buttonwood);
            presetButtons[i].setTextColor(Color.WHITE);
            presetButtons[i].setTextSize(12);
            presetButtons[i].setGravity(Gravity.CENTER);
            addView(presetButtons[i]);
        }
        presetButton1.setText(context.getString(R.string.show_effect_list));
        presetButton2.setText(context.getString(R.string.title_select_preset));
        presetButton3.setText(context.getString(R.string.button_save));
        presetButton4.setText(context.getString(R.string.button_reset));
        presetButton5.setText(context.getString(R.string.edit));

        addView(titleView);

        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextSize(10);
        titleView.setGravity(Gravity.CENTER);

        // The dialog is created against EditActivity.instance rather than the passed context, so
        // that activity must exist before this panel is built.
        progressDialog = new ProgressDialog(EditActivity.instance);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(R.string.dialog_frameratio_progress_title);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        resetButton = new ImageButton(this.context);
        resetButton.setImageResource(R.drawable.reset);
        playButton = new ImageButton(this.context);
        playButton.setImageResource(R.drawable.play);
        resetButton.setBackgroundResource(R.drawable.button);
        playButton.setBackgroundResource(R.drawable.button);
        playButton.setScaleType(ImageView.ScaleType.FIT_XY);
        resetButton.setScaleType(ImageView.ScaleType.FIT_XY);
        resetButton.setPadding(5, 5, 5, 5);
        playButton.setPadding(5, 5, 5, 5);
        BitmapFactory.decodeResource(this.getResources(), R.drawable.transparent);

        // Prefs must be ready before loadPresets below reads the stored JSON.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        effectControls = new EffectControl[20];
        effectSlot1 = new EffectControl(context);
        effectSlot2 = new EffectControl(context);

        effectSlot3 = new EffectControl(context);
        effectSlot4 = new EffectControl(context);
        effectSlot5 = new EffectControl(context);
        effectSlot6 = new EffectControl(context);
        effectSlot7 = new EffectControl(context);
        effectSlot8 = new EffectControl(context);

        effectSlot9 = new EffectControl(context);
        effectSlot10 = new EffectControl(context);
        effectSlot11 = new EffectControl(context);
        effectSlot12 = new EffectControl(context);
        effectSlot13 = new EffectControl(context);
        effectSlot14 = new EffectControl(context);
        effectSlot15 = new EffectControl(context);
        effectSlot16 = new EffectControl(context);

        effectSlot17 = new EffectControl(context);
        effectSlot18 = new EffectControl(context);
        effectSlot19 = new EffectControl(context);
        effectSlot20 = new EffectControl(context);

        effectControls[0] = effectSlot1;
        effectControls[1] = effectSlot2;
        effectControls[2] = effectSlot3;
        effectControls[3] = effectSlot4;
        effectControls[4] = effectSlot5;
        effectControls[5] = effectSlot6;
        effectControls[6] = effectSlot7;
        effectControls[7] = effectSlot8;

        effectControls[8] = effectSlot9;
        effectControls[9] = effectSlot10;
        effectControls[10] = effectSlot11;
        effectControls[11] = effectSlot12;
        effectControls[12] = effectSlot13;
        effectControls[13] = effectSlot14;
        effectControls[14] = effectSlot15;
        effectControls[15] = effectSlot16;

        effectControls[16] = effectSlot17;
        effectControls[17] = effectSlot18;
        effectControls[18] = effectSlot19;
        effectControls[19] = effectSlot20;

        // These setEffect calls must run before loadPresets, because the seeded presets copy each
        // control's defaultValue.
        effectSlot1.setEffect(EffectType.SLOT_1, 1.0F, 0, 5);
        effectSlot2.setEffect(EffectType.SLOT_2, 1.0F, 0, 5);
        effectSlot3.setEffect(EffectType.SLOT_3, 1.0F, 0, 5);

        effectSlot5.setEffect(EffectType.SLOT_5, 1.0F, 0.1F, 2);
        effectSlot6.setEffect(EffectType.SLOT_6, 1200.0F, 0, 2400);
        effectSlot7.setEffect(EffectType.SLOT_7, 1.0F, 0.5F, 2);

        effectSlot8.setEffect(EffectType.SLOT_8, 0.0F, 0, 1);
        effectSlot9.setEffect(EffectType.SLOT_9, 0.0F, 0, 1);
        effectSlot10.setEffect(EffectType.SLOT_10, 0.8F, 0, 1);
        effectSlot11.setEffect(EffectType.SLOT_11, 0.5F, 0, 1);
        effectSlot12.setEffect(EffectType.SLOT_12, 0.5F, 0, 1);
        effectSlot13.setEffect(EffectType.SLOT_13, 0.0F, 0, 1);

        effectSlot4.setEffect(EffectType.SLOT_4, 0.0F, 0, 1);
        effectSlot14.setEffect(EffectType.SLOT_14, 0.0F, 0, 1);

        effectSlot15.setEffect(EffectType.SLOT_15, 0.0F, 0, 1);
        effectSlot16.setEffect(EffectType.SLOT_16, 20.0F, 20, 20000);

        effectSlot17.setEffect(EffectType.SLOT_17, 0.0F, 0, 1);

        effectSlot18.setEffect(EffectType.SLOT_18, 100.0F, 40, 240);

        effectSlot19.setEffect(EffectType.SLOT_19, 0.5F, 0, 1);
        effectSlot20.setEffect(EffectType.SLOT_20, 1.0F, 0, 2);

        for (int i = 0; i < this.effectControls.length; i++)
            addView(effectControls[i]);

        addView(this.playButton);
        addView(this.resetButton);

        // Runs after all twenty controls exist, since seeding iterates over effectControls.
        loadPresets();
        final ControlPanel panel = this;

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locked builds stop here: the upgrade dialog is shown, or the store listing is
                // opened if showing the dialog throws.
                if(!LicenseChecker.getInstance(panel.context).isUnlocked()) {
                    try {
                        EditActivity.instance.showUpgradeDialog(null);
                    } catch (Exception ex) {
                        EditActivity.openStoreListing(panel.context, "com.soltevan.audiodroidunlocker");
                    }
                    return;
                }
                // A fresh timer per click; renderTrack drives the progress polling with it, and
                // processTrack or stopProgress cancels it.
                Timer t = new Timer();
                int index = WaveTrackGroup.instance.selectedIndex;
                TrackView wc = WaveTrackGroup.instance.getCurrentTrack();
                int position = WaveTrackGroup.instance.getSelectedPosition();
                if( wc != null )  {
                    // The change check gets the selected position while the render gets the
                    // selected track index; with no stored changes, a toast is shown instead.
                    if( panel.hasTrackChanges(position) ) {
                        renderTrack(index, position, t, false, wc.getOffset());
                        return;
                    }
                    EditActivity.instance.showToast( EditActivity.instance.getString(R.string.text_none));
                }
            } });

        resetButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Resets the live values of all twenty controls; the values stored per track are
                // left as they are.
                for (int i = 0; i < panel.effectControls.length; i++)
                    panel.effectControls[i].resetToDefault();
            }
        });

        this.presetButton1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes through mode 1 before the activity switches panel mode, and ends on mode
                // 0, which shows controls 0 to 3.
                panel.setMode(1);
                EditActivity.instance.setPanelMode(3);
                panel.setMode(0);
            }
        });

        this.presetButton2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EditActivity.instance.setPanelMode(3);
                panel.setMode(1);
            }
        });

        this.presetButton3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EditActivity.instance.setPanelMode(3);
                panel.setMode(2);
            }
        });

        this.presetButton4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EditActivity.instance.setPanelMode(3);
                panel.setMode(3);
            }
        });

        this.presetButton5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 5 matches no range, so it only clears every tab's selected state before the
                // switch; mode 4 then shows controls 16 to 19.
                panel.setMode(5);
                EditActivity.instance.setPanelMode(3);
                panel.setMode(4);
            }
        });
        // slotWidth is still 0 here, so setMode skips layoutSlots until the first onLayout.
        setMode(0);
    }

    /**
     * Pauses playback, clears the output file and then calls processTrack either inline (sync) or
     * on a new thread with a progress dialog and timer.
     */
    public void renderTrack(final int trackIndex, final int position, final Timer t, final boolean sync, final int offset) {
        TrackView wc = WaveTrackGroup.instance.getTrack(trackIndex);
        if( wc == null && EditActivity.instance != null ) {
            EditActivity.instance.showToast("Track not found!");
            return;
        }
        if( WaveTrackGroup.instance.isPlaying() ) WaveTrackGroup.instance.pauseAll();
        final String filePath = wc.getFilePath();
        if( filePath == null ) return;
        // The output path sits beside the source, e.g. "song.wav" becomes "song0.wav";
        // String.replace changes every ".wav" occurrence.
        final String destFilePath = filePath.replace(".wav", "0.wav");
        final File tempFile = new File(destFilePath);
        // Any earlier output is deleted so the render starts from an absent file.
        if( tempFile.exists() ) {
            tempFile.delete();
        }
        // A negative index stops after the file cleanup, so nothing is rendered.
        if( trackIndex >= 0 ) {
            // The position is shown 1-based, so position 0 becomes 1 in the title.
            final String title = String.format(this.context.getString(R.string.dialog_frameratio_progress_title), position + 1);
            final ControlPanel panel = this;
            // Only asynchronous renders show the dialog and start the progress timer.
            if( !sync ) {
                this.mainHandler.post(new Runnable() {
                    public void run() {
                        try {
                            panel.progressDialog.show();
                            panel.progressDialog.setTitle(title);
                        } catch (Exception ex) {
                            EditActivity.instance.showToast(title);
                        }
                    }
                });

                // Every 10 ms the timer reads the global progress and posts it scaled to percent,
                // e.g. 0.42 becomes 42.
                t.scheduleAtFixedRate(new TimerTask() {
                    public void run() {
                        final double progress = EditActivity.getProgress();
                        panel.mainHandler.post(new Runnable() {
                            public void run() {
                                panel.progressDialog.setProgress((int) (progress * 100));
                            }
                        });
                    }
                }, 0L, 10L);
            }
            // Sync mode runs on the caller's thread and leaves the timer untouched.
            if( sync ) processTrack(sync, t, trackIndex, destFilePath, filePath, offset);
            else {
                new Thread(new Runnable() {
                    public void run() {
                        processTrack(sync, t, trackIndex, destFilePath, filePath, offset);
                    } }).start(); //  ENDOF new Runnable()
            }
        }
    }

    /**
     * Derives pitch and speed from slots 5 to 7, renders only when a stored value differs from its
     * default, and then reloads the result on the main thread.
     */
    public void processTrack(final boolean sync, Timer t, final int trackIndex, final String destFilePath, final String filePath, final int offset) {
        // Slot 6 is centred on 1200, e.g. a value of 1500 gives +300 cents and 1200 gives 0.
        int cents = (int)this.effectSlot6.value - 1200;
        float speed = this.effectSlot7.value;
        float tempo = this.effectSlot5.value;
        // A nonzero semitone setting on slot 5 overrides slot 6, e.g. 2 semitones gives 200 cents.
        int PitchShiftCents = (int)(this.effectSlot5.semitones * 100.0);
        if( PitchShiftCents != 0 ) cents = PitchShiftCents;
        // A tempo other than 1.0 replaces the speed, and a zero speed falls back to 1.0.
        if( tempo != 1.0 ) speed = tempo;
        else if( speed == 0.0F ) speed = 1.0F;
        boolean hasChange = false;
        // Compares the values stored for this track on all twenty controls; one difference is
        // enough to render.
        for(int i=0; i < this.effectControls.length; i++) {
            float val = this.effectControls[i].loadSavedValue(trackIndex);
            if( val != this.effectControls[i].defaultValue  ) {
                hasChange = true;
            }
        }
        if( !hasChange ) {
            if( !sync ) stopProgress(t);
            return;
        }

        // On failure the progress UI is still torn down before the exception is rethrown.
        try {
            EditActivity.offlineTimeStretching(trackIndex, filePath, destFilePath, speed, cents);
        } catch (RuntimeException ex) {
            if( !sync ) stopProgress(t);
            throw ex;
        }

        // Progress polling stops once stretching returns, before the reload is posted.
        if( !sync )
            t.cancel();

        final ControlPanel panel = this;
        // Track loading and dialog changes run on the main thread; async renders then hide the
        // dialog and reset the stored values to defaults.
        panel.mainHandler.post(new Runnable() {
            public void run() {
                WaveTrackGroup.instance.loadTrack(trackIndex, destFilePath, sync, offset);
                if( !sync ) {
                    panel.progressDialog.hide();
                    panel.saveEffectValues();
                }
            } });
    }

    /**
     * Cancels polling and hides the dialog on the main thread, for renders that end without
     * output.
     */
    private void stopProgress(Timer t) {
        t.cancel();
        mainHandler.post(new Runnable() {
            public void run() {
                progressDialog.hide();
            } });
    }

    /**
     * Fills the spinner with the preset names, persists each selection, and re-selects the
     * remembered position.
     */
    public void bindPresetSpinner(Spinner spinner) {
        presetSpinner = spinner;
        String[] names = this.getPresetNames();
        if( names == null ) return;

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(EditActivity.instance, R.layout.support_simple_spinner_dropdown_item, names);
        // The names are checked before the spinner, so the adapter is built even when no spinner
        // is bound.
        if( presetSpinner == null ) return;
        presetSpinner.setAdapter(adapter);
        presetSpinner.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        presetSpinner.setPrompt("Select Preset");
        final ControlPanel panel = this;

        // Each selection re-reads the names, so presets added after binding stay reachable.
        presetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                presetNames = panel.getPresetNames();
                if( presetNames == null ) return;
                // Positions beyond the current name list are ignored.
                if( presetNames.length > pos ) {
                    if( panel.initialized )
                        loadPreset(presetNames[pos]);
                    selectedPreset = pos;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(presetIndexKey, pos);
                    editor.apply();
                    if( !panel.initialized ) panel.initialized = true;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Re-selects the remembered position only when it falls inside the adapter, which fires
        // the listener's first, non-loading call.
        if( presetSpinner.getCount() > 0 ) {
            if( selectedPreset < presetSpinner.getCount() ) {
                presetSpinner.setSelection(selectedPreset, true);
            }
        }
    }

    /**
     * Recomputes geometry only when the bounds change: tabs across the top, a right column for
     * play, reset and title, and slots filling the rest.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        if (!changed)
            return;

        int width = right - left;
        int btnWidth = width / this.presetButtons.length;
        leftMargin = 0;

        // Tabs are 48 dp tall; at a density of 2 that is 96 px, and each is a fifth of the width.
        int maxHeight = (int) (48.0F * TrackView.density);

        for (int i = 0; i < this.presetButtons.length; i++) {
            this.presetButtons[i].layout(i * btnWidth, 0, (i + 1) * btnWidth, maxHeight);
        }
        this.panelHeight = (bottom - top);

        this.controlSize = (int) (40.0F * TrackView.density);
        this.startX = 0;
        this.contentWidth = (width - this.controlSize);
        this.contentHeight = this.panelHeight;
        this.altWidth = (this.contentHeight);
        // E.g. a width of 1000 at a density of 2 gives controlSize 80, contentWidth 920 and
        // slotWidth 230.
        this.slotWidth = (this.contentWidth / 4);
        this.slotHeight = this.contentHeight;
        this.columns = (this.contentWidth / this.slotWidth);
        // When the panel is taller than the content width, contentWidth takes the height, but
        // slotWidth keeps the same quarter of the non-column width.
        if( contentHeight > contentWidth ) {
            contentWidth = contentHeight;
            altWidth = (width - this.controlSize);
            this.slotWidth = ((width - this.controlSize) / 4);
            this.slotHeight = this.contentHeight;
        }
        this.columns = 4;

        // Right column from the bottom up: play, reset, then title, each controlSize square.
        this.playButton.layout(width - this.controlSize, this.panelHeight
                - this.controlSize, width, this.panelHeight);
        this.resetButton.layout(width - this.controlSize, this.panelHeight
                - this.controlSize * 2, width, this.panelHeight
                - this.controlSize);
        this.titleView.layout(width - this.controlSize, this.panelHeight
                - this.controlSize * 3, width, this.panelHeight
                - this.controlSize * 2);
        layoutSlots();
    }

    /**
     * Copies preset float i into control i; the name must exist in the registry, since the preset
     * is used without a null check.
     */
    public void loadPreset(String name) {
        currentPreset = presets.findEffect(name);
        for(int i=0;i < this.effectControls.length; i++) {
            this.effectControls[i].setValue(this.currentPreset.getFloat(i));
        }
    }

    /**
     * Writes the live values into the current preset and persists it; the "none" preset, matched
     * by its localized name, is never overwritten.
     */
    public void savePreset() {
        if( currentPreset == null ) return;
        if( context.getString(R.string.text_none).equals(currentPreset.getName()) ) return;
        for(int i=0;i < this.effectControls.length; i++) {
            float f = this.effectControls[i].value;
            currentPreset.setFloat(i, f);
            currentPreset.setFlag(i, false);
        }
        savePresets();
    }

    /**
     * commit writes synchronously; the spinner is rebound so its adapter reflects the saved
     * registry.
     */
    void savePresets() {
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(this.presets);
        editor.putString("FxPresets", json);
        editor.commit();
        bindPresetSpinner( this.presetSpinner );
    }

    /**
     * Reads the registry from "FxPresets"; a missing key or an empty parse result yields a new
     * registry, which is then seeded.
     */
    private void loadPresets() {
        Gson gson = new Gson();
        String json = prefs.getString("FxPresets", "");
        this.presets = gson.fromJson(json, EffectRegistry.class);
        if( this.presets == null ) this.presets = new EffectRegistry();
        String name = context.getString(R.string.text_none);
        // Seeds nine presets, each starting from every control's default with cleared flags and
        // then overriding a few indices.
        if( this.presets.effects.size() == 0 ) {
            EffectPreset pr = new EffectPreset();
            pr.setName(name);
            for (int i = 0; i < this.effectControls.length; i++) {
                pr.setFloat(i, effectControls[i].defaultValue);
                pr.setFlag(i, false);
            }
            this.presets.addEffect(pr);


            pr = new EffectPreset();
            pr.setName(context.getString(R.string.slow));
            for (int i = 0; i < this.effectControls.length; i++) {
                pr.setFloat(i, effectControls[i].defaultValue);
                pr.setFlag(i, false);
            }
            this.presets.addEffect(pr);


            pr = new EffectPreset();
            pr.setName("Bass");
            for (int i = 0; i < this.effectControls.length; i++) {
                pr.setFloat(i, effectControls[i].defaultValue);
                pr.setFlag(i, false);
            }
            pr.setFloat(0, 2.0F);

            this.presets.addEffect(pr);

            pr = new EffectPreset();
            pr.setName(context.getString(R.string.slow_half));
            for (int i = 0; i < this.effectControls.length; i++) {
                pr.setFlag(i, false);
                pr.setFloat(i, effectControls[i].defaultValue);
            }
            pr.setFloat(0, 1.25F);
            pr.setFloat(8, 0.6F);
            this.presets.addEffect(pr);

            pr = new EffectPreset();
            pr.setName(context.getString(R.string.slow_twenty_five));
            for (int i = 0; i < this.effectControls.length; i++) {
                pr.setFlag(i, false);
                pr.setFloat(i, effectControls[i].defaultValue);
            }
            pr.setFloat(0, 1.5F);
            pr.setFloat(8, 0.8F);
            pr.setFloat(9, 0.8F);
            this.presets.addEffect(pr);

            pr = new EffectPreset();
            pr.setName(context.getString(R.string.speed_up_one_fifth));
            for (int i = 0; i < this.effectControls.length; i++) {
                pr.setFlag(i, false);
                pr.setFloat(i, effectControls[i].defaultValue);
            }
            // Index 4 is slot 5, which processTrack reads as tempo, so 1.1 gives a render speed of
            // 1.1.
            pr.setFloat(4, 1.1F);
            this.presets.addEffect(pr);


            pr = new EffectPreset();
            pr.setName(context.getString(R.string.speed_down_one_tenth));
            for (int i = 0; i < this.effectControls.length; i++) {
                pr.setFlag(i, false);
                pr.setFloat(i, effectControls[i].defaultValue);
            }
            pr.setFloat(4, 0.9F);
            this.presets.addEffect(pr);

            pr = new EffectPreset();
            pr.setName(context.getString(R.string.speed_up_one_fourth));
            for (int i = 0; i < this.effectControls.length; i++) {
                pr.setFlag(i, false);
                pr.setFloat(i, effectControls[i].defaultValue);
            }
            pr.setFloat(4, 1.3F);
            this.presets.addEffect(pr);

            pr = new EffectPreset();
            pr.setName(context.getString(R.string.speed_down_one_fifth));
            for (int i = 0; i < this.effectControls.length; i++) {
                pr.setFlag(i, false);
                pr.setFloat(i, effectControls[i].defaultValue);
            }
            pr.setFloat(4, 0.8F);
            this.presets.addEffect(pr);
            savePresets();
        }
    }

    /**
     * Returns null only before the registry has been loaded.
     */
    final String[] getPresetNames() {
        if( this.presets == null ) return null;
        return this.presets.getEffectNames();
    }

    /**
     * Selects one of five windows of four controls, updates the tab highlights and relayouts both
     * this panel and the home menu.
     */
    public void setMode(int m) {
        this.mode = m;

        if (m == 0)
        {
            this.rangeStart = 0;
            this.rangeCount = 4;

        }
        else if (m == 1)
        {
            this.rangeStart = 4;
            this.rangeCount = 4;

        }
        else if (m == 2)
        {
            this.rangeStart = 8;
            this.rangeCount = 4;

        }
        else if (m == 3)
        {
            this.rangeStart = 12;
            this.rangeCount = 4;

        }
        else if (m == 4)
        {
            this.rangeStart = 16;
            this.rangeCount = 4;

        }
        // Exactly one tab is selected for modes 0 to 4; any other mode leaves all of them
        // unselected.
        for( int i=0; i < this.presetButtons.length; i++ ) {
            if( i != m ) this.presetButtons[i].setSelected(false);
            else this.presetButtons[i].setSelected(true);
        }
        if( HomeMenuButtons.instance != null ) HomeMenuButtons.instance.requestLayout();
        requestLayout();
        if(this.slotWidth > 0) layoutSlots();
    }

    /**
     * Places the visible window in a grid below the 48 dp tab row, and hides every control outside
     * it with GONE.
     */
    private void layoutSlots() {
        int space = (int)(48.0F * TrackView.density);

        for (int i = 0; i < this.rangeCount; i++)
        {

            // With four columns and four controls everything sits in row 0; e.g. i = 2 spans x 460
            // to 690 when slotWidth is 230.
            int row = i / this.columns;
            int col = i % this.columns;


            // Each slot stretches from just below the tabs down to the panel's bottom.
            effectControls[this.rangeStart + i].layout(this.startX + col * this.slotWidth,
                    this.startX + row * this.slotHeight + space,
                    this.startX + (col + 1) * this.slotWidth,
                    this.panelHeight);
        }

        for (int j = 0; j < this.effectControls.length; j++)
            if ((j >= this.rangeStart) && (j < this.rangeStart + this.rangeCount)) {
                effectControls[j].setVisibility(VISIBLE);
                effectControls[j].requestLayout();
            } else
                effectControls[j].setVisibility(GONE);
    }

    /**
     * Resets each control and writes its default under "audiodroid_" plus effectName plus "_" plus
     * 0 to 7, through that control's own preferences.
     */
    public void saveEffectValues() {
        try {
            for (int t = 0; t < this.effectControls.length; t++) {
                this.effectControls[t].resetToDefault();
                for (int cindex = 0; cindex < 8; cindex++) {
                    EffectControl cont = this.effectControls[t];
                    String key = cont.effectName + "_" + String.valueOf(cindex);
                    SharedPreferences.Editor editor = cont.preferences.edit();
                    editor.putFloat("audiodroid_" + key, cont.defaultValue);
                    editor.apply();
                }
            }
        } catch(Exception ex) {
            return;
        }
    }

    /** After a sequence render: the stored values go back to the defaults. */
    public void onSequenceComplete() {
        saveEffectValues();
        EditActivity.instance.showToast(context.getString(R.string.menu_sequence));
    }

    /**
     * Posting defers the selection to the spinner's UI thread; a spinner must already be bound.
     */
    public void selectPresetAt(int i) {
        presetSpinner.post(new SpinnerSelectRunnable(this, i));
    }

    /**
     * Checks the values stored for this track on controls 0 to 16 only, logs the first difference
     * found and returns true.
     */
    public boolean hasTrackChanges(final int trackIndex) {
        for(int i=0; i < 17; i++) {
            float val = this.effectControls[i].loadSavedValue(trackIndex);
            if( val != this.effectControls[i].defaultValue ) {
                Log.v("Track Effect " + String.valueOf(trackIndex), "HasChange in Control " + String.valueOf(i));
                return true;
            }
        }
        Log.v("Track Effect " + String.valueOf(trackIndex), "HasNoChange");
        return false;
    }
}
