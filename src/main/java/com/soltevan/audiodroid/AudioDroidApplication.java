package com.soltevan.audiodroid;

import android.app.Application;
import android.preference.PreferenceManager;

/**
 * The application: holds the one effects panel that the views share.
 */
public class AudioDroidApplication extends Application {

    private static AudioDroidApplication instance;

    ControlPanel controlPanel;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AudioDroidApplication getInstance() {
        return instance;
    }

    /** Geotracking runs only for users who consented to the data SDKs. */
    public static boolean isGeotrackingEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(instance).getBoolean("DATA_SDK_ENABLED", false);
    }
}
