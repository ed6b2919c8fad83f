package com.soltevan.audiodroid;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

/**
 * Row of four tabs that switch the panel mode, followed by a help button.
 */
public class SortTabControl extends ViewGroup {

    /**
     * Taken from the application object; may be null at construction, so selectTab fetches it
     * again when needed.
     */
    private ControlPanel controlPanel;
    private Button firstTab;
    private Button secondTab;
    private Button thirdTab;
    private Button fourthTab;
    private ImageButton helpButton;
    /**
     * Holds only the four text tabs; the help button is laid out separately after them.
     */
    private Button[] tabs;

    public SortTabControl(Context context) {
        super(context);
        init(context);
    }

    public SortTabControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SortTabControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(21)
    public SortTabControl(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    /**
     * Tabs must be created and stored in the tabs array before the selectTab(0) call below,
     * because selectTab walks that array.
     */
    private void init(Context context) {

        controlPanel = AudioDroidApplication.getInstance().controlPanel;

        tabs = new Button[4];

        firstTab = new Button(context);
        secondTab = new Button(context);
        thirdTab = new Button(context);
        fourthTab = new Button(context);
        helpButton = new ImageButton(context);

        tabs[0] = firstTab;
        tabs[1] = secondTab;
        tabs[2] = thirdTab;
        tabs[3] = fourthTab;

        helpButton.setImageResource(R.drawable.question_mark_20);

        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setBackgroundResource(R.drawable.grid_type1);
            tabs[i].setTextColor(Color.WHITE);
            tabs[i].setTextSize(12);
            tabs[i].setGravity(Gravity.CENTER);
            addView(tabs[i]);
        }

        helpButton.setBackgroundResource(R.drawable.grid_type1);
        addView(helpButton);

        firstTab.setText(context.getString(R.string.home));
        secondTab.setText(context.getString(R.string.tracks));
        thirdTab.setText(context.getString(R.string.effects));
        fourthTab.setText(context.getString(R.string.peers));

        // Starts with the first tab highlighted but does not call setPanelMode, so the activity's
        // initial mode is set elsewhere.
        selectTab(0);

        firstTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab index and panel mode number are the same value, so the highlight and the
                // shown panel stay matched; the other three tabs follow the same pattern.
                selectTab(0);
                EditActivity.instance.setPanelMode(0);
            }
        });

        secondTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
                EditActivity.instance.setPanelMode(1);
            }
        });

        thirdTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2);
                EditActivity.instance.setPanelMode(2);
            }
        });

        fourthTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(3);
                EditActivity.instance.setPanelMode(3);
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // display help contents
                EditActivity ea = EditActivity.instance;
                // The peer prompt is dismissed only when no peer is selected and a prompt
                // controller exists; otherwise help opens directly.
                if (!ea.isPeerSelected) {
                    if (ea.peerPromptController != null) {
                        ea.peerPromptController.dismissPrompt();
                    }
                }
                // Request code 2 identifies the help screen when its result returns to
                // EditActivity.
                ea.startActivityForResult(new Intent(ea.appContext,
                        WebHelpActivity.class), 2);
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!changed) {
            return;
        }

        // Width is split into tabs.length + 1 slots to make room for the help button. For example,
        // 500 px gives 100 px slots: tabs at 0 to 400 and help at 400 to 500.
        int width = (right - left) / (tabs.length + 1);
        int height = bottom - top;

        for (int i = 0; i < tabs.length; i++) {
            tabs[i].layout(i * width, 0, i * width + width, height);
        }

        // The help button takes the slot right after the last tab.
        int helpIndex = tabs.length;
        helpButton.layout(helpIndex * width, 0, helpIndex * width + width, height);
    }

    /**
     * Updates the display of the selected tab.
     *
     * @param n Which tab to select
     */
    public final void selectTab(int n) {
        // Late lookup covers the case where the control panel did not exist yet when this view was
        // built.
        if (controlPanel == null) {
            controlPanel = AudioDroidApplication.getInstance().controlPanel;
        }
        // Exactly one tab ends up selected when n is 0 to 3; any other n clears all four.
        for (int i = 0; i < tabs.length; i++) {
            if (i != n) {
                tabs[i].setSelected(false);
            } else {
                tabs[i].setSelected(true);
            }
        }
        // Both views are re-laid out after every selection; each null check means a view that does
        // not exist yet is simply skipped.
        if (HomeMenuButtons.instance != null) {
            HomeMenuButtons.instance.requestLayout();
        }
        if (controlPanel != null) {
            controlPanel.requestLayout();
        }
    }

}
