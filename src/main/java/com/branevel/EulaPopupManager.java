package com.branevel;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the user's opt-in state in plain private preferences, so reading and writing it needs
 * none of the SDK's hidden data. The SDK runs only after the app's consent, so no stored choice
 * reads as {@link OptInOut#In}.
 */
final class EulaPopupManager {
    private static final String PREFERENCES = "com.branevel.eula";
    private static final String KEY_STATE = "opt_in_state";

    private EulaPopupManager() {
    }

    static OptInOut getPopupState(Context context) {
        return OptInOut.fromValue(preferences(context).getInt(KEY_STATE, OptInOut.In.getValue()));
    }

    static int getEulaStatus(Context context) {
        return getPopupState(context).getValue();
    }

    static void setPopupState(Context context, OptInOut state) {
        preferences(context).edit().putInt(KEY_STATE, state.getValue()).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
