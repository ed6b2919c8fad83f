package com.branevel;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The server-time endpoint in private preferences: its base URL and the session path after it.
 * Nothing in the tree stores them, so {@link #getSessionId()} is null until something does.
 */
final class SharedPrefsConfig {
    private static final String PREFERENCES = "com.branevel.time";
    private final SharedPreferences preferences;

    SharedPrefsConfig(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    String getAccessToken() {
        return preferences.getString("access_token", null);
    }

    String getSessionId() {
        return preferences.getString("session_id", null);
    }
}
