/*
 * A fixed-height row that ties a toggle button to one boolean in the default shared preferences.
 * bindPref loads the stored value into the toggle, and the listener set in the constructor writes
 * each change back under the same key. Layout puts the label and toggle side by side, with a
 * 1-pixel divider along the bottom of the row.
 */
package com.soltevan.audiodroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

/** A two-column label/toggle button combination, where the first takes up 2/3
 *  of the parent space and the second takes up the remaining space. */
public final class PreferenceToggleRow extends ViewGroup {
    
    
    private TextView labelView;
    ToggleButton toggle;
    private View divider;
    private String label;
    
    /**
     * Shared by every row and read both when the label is built and at each layout, so changing it
     * later alters the layout but not the height already set on existing labels.
     */
    public static int rowHeight = 150;
    
    SharedPreferences prefs;
    private boolean defaultValue;
    String prefKey;
    /**
     * The last value seen by the constructor's listener; it stops updating once
     * setOnToggleListener replaces that listener.
     */
    boolean checked;
    
    public PreferenceToggleRow(Context context) {
        super(context);
        this.labelView = new TextView(context);
        this.toggle = new ToggleButton(context);
        this.divider = new View(context);
        prefs = PreferenceManager.getDefaultSharedPreferences(EditActivity.instance.getApplicationContext());
        
        divider.setBackgroundColor(Color.GRAY);

        final PreferenceToggleRow thiz = this;
        // The listener depends on bindPref having set prefKey; commit writes each change
        // synchronously.
        this.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                thiz.checked = isChecked;
                SharedPreferences.Editor editor = thiz.prefs.edit();
                editor.putBoolean(thiz.prefKey, thiz.checked);
                editor.commit();
            }
        });
        labelView.setTextSize(12);
        // The label is 20 pixels shorter than the row, matching the 10-pixel inset at top and
        // bottom in onLayout.
        labelView.setHeight(rowHeight - 20);
        labelView.setGravity(Gravity.CENTER_VERTICAL);
        this.addView(labelView);
        this.addView(toggle);
        this.addView(divider);
    }

    public final void setLabel(String label) {
        this.label = label;
        labelView.setText(label);
    }
    
    public final void bindPref(String key, boolean defaultValue) {
        this.prefKey = key;
        this.defaultValue = defaultValue;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(EditActivity.instance.getApplicationContext());
        boolean currentValue = this.prefs.getBoolean(this.prefKey, this.defaultValue);
        // setChecked fires the change listener only when the state actually changes, and that
        // listener then writes back the value just read.
        this.toggle.setChecked(currentValue);
    }
    
    @Override
    protected final void onLayout(
	    boolean changed, int left, int top, int right, int bottom)
    {
        if (!changed) {
            return;
        }
        
        // The row height is always rowHeight, whatever bounds are passed. Example: width 900 gives
        // the toggle 300 px and the label from 10 to width - 300.
        int height = PreferenceToggleRow.rowHeight;
        int width = right - left;
        int toggle_width = width / 3;
        
        // 10px padding on the left and at the top of the row
        labelView.layout(10, 10, width - toggle_width, height - 10);
        toggle.layout(width - toggle_width, 10, width, height - 10);
        // The divider fills the last pixel row of the row height.
        divider.layout(0, height - 1, width, height);
    }
    /** Stores the pref as on and checks the toggle. */
    public final void turnOn() {
        if (this.prefs != null) {
            this.prefs.edit().putBoolean(this.prefKey, true).apply();
        }
        // apply stores the value asynchronously; if the toggle was off, setChecked also fires the
        // current change listener, which with the default listener commits the same value again.
        this.toggle.setChecked(true);
    }

    public final void setOnToggleListener(CompoundButton.OnCheckedChangeListener listener)
    {
        // Replaces, rather than adds to, the constructor's listener, so toggles stop being saved
        // to preferences unless the new listener saves them.
        toggle.setOnCheckedChangeListener(listener);
    }
}
