package com.soltevan.audiodroid;

import android.app.Activity;
import android.os.Bundle;

/**
 * The settings screen: shows SettingsView.
 */
public class SettingsActivity extends Activity {

    static SettingsActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(new SettingsView(this));
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
