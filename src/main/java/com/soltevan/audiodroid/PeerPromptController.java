package com.soltevan.audiodroid;

import android.app.Activity;

import io.pelbenor.vpn_api.api;

/**
 * The peer SDK's opt-in prompt, shown at most once until dismissed.
 */
public final class PeerPromptController {

    private final Activity activity;
    private boolean shown;

    PeerPromptController(Activity activity) {
        this.activity = activity;
    }

    /** Shows the prompt unless the user has already chosen. */
    public void initialize() {
        if (!shown) {
            shown = true;
            api.popup(activity, false);
        }
    }

    /** The next initialize asks again. */
    public void dismissPrompt() {
        shown = false;
    }
}
