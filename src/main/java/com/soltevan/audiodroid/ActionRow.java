/*
 * A full-width button with a thin divider along its bottom edge that runs one of three actions,
 * chosen by actionType, when tapped. It opens the target URL, starts targetActivity, or opens a
 * store listing for target. Callers set the label, icon, action type and target after
 * construction; the click handler reads them only at tap time, so they can be changed later.
 */
package com.soltevan.audiodroid;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public final class ActionRow extends ViewGroup {

    Button button;
    /**
     * 0, the default set in the constructor, uses target as a URL; 1 uses targetActivity; 2 uses
     * target for the store listing; any other value makes a tap do nothing.
     */
    int actionType;
    Context context;
    String target;
    Class targetActivity;
    private View divider;

    public ActionRow(Context context) {
        super(context);
        this.button = new Button(context);
        this.divider = new View(context);
        this.context = context;
        this.button.setBackgroundResource(R.drawable.edittop);
        this.button.setTextSize(14);

        this.button.setTextColor(Color.WHITE);
        this.button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        this.actionType = 0;
        this.divider.setBackgroundColor(0xFF888888);
        this.button.setTextSize(12);
        this.addView(this.button);
        this.addView(this.divider);

        final ActionRow row = this;

        this.button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (row.actionType == 0) {
                    EditActivity.instance.openUrl(row.target);
                } else if (row.actionType == 1) {
                    EditActivity.instance.startActivity(new Intent(EditActivity.instance, row.targetActivity));
                } else if (row.actionType == 2) {
                    EditActivity.openStoreListing(row.context, row.target);

                }
            }
        });
    }

    public final void setLabel(String cs) {
        this.button.setText(cs);
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!changed) {
            return;
        }
        int rowHeight = PreferenceToggleRow.rowHeight;
        // The divider covers the last pixel row of the button's area and is drawn over it, since
        // it was added after the button.
        this.divider.layout(0, rowHeight-1, r - l, rowHeight);
        this.button.layout(0, 0, r - l, rowHeight);
        this.button.setGravity(Gravity.LEFT);
    }

    public final void setIcon(int id) {
        this.button.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
    }
}
