/*
 * Asks for a number from 2 to 50, default 3. On OK, it passes that number with the current track's
 * id to EditActivity.exportWithOffset. The title names the track, counted from 1.
 */
package com.soltevan.audiodroid;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

public final class ValuePickerDialog extends Dialog {
    NumberPicker picker;
    
    public ValuePickerDialog(Context context, Message msg) {
        super(context);
        final Dialog dialog = this;
        setContentView(R.layout.split_dialog);
        TrackView current_track = WaveTrackGroup.instance.getCurrentTrack();
        String title = context.getString(R.string.split_file);
        if (current_track != null) {
            // Ids are shown one-based in the title: id 0 appears as track 1.
            int track = current_track.getTrackId() + 1;
            title += " (" + context.getString(R.string.track) + " " + String.valueOf(track) + ")";
        }
        this.setTitle(title);
        picker = (NumberPicker) this.findViewById(R.id.splitdialog_picker);
        picker.setMaxValue(50);
        picker.setMinValue(2);
        picker.setValue(3);
        Button okBtn = (Button) this.findViewById(R.id.splitdialog_ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The current track is read again at click time, not reused from construction, so
                // OK acts on whichever track is current then; with no track, OK only closes the
                // dialog.
                TrackView current_track = WaveTrackGroup.instance.getCurrentTrack();
                if (current_track != null) {
                    int value = picker.getValue();
                    int track = current_track.getTrackId();
                    // The raw zero-based id is passed here, unlike the one-based number shown in
                    // the title.
                    EditActivity.instance.exportWithOffset(track, value);
                }
                dialog.dismiss();
            }
        });
        Button cancelBtn = (Button) this.findViewById(R.id.splitdialog_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    
}
