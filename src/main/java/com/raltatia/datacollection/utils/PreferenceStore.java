package com.raltatia.datacollection.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.raltatia.datacollection.AppContext;

/**
 * The SDK's private preferences file.
 */
public final class PreferenceStore {

    private PreferenceStore() {
    }

    public static SharedPreferences getPreferences() {
        return AppContext.context.getSharedPreferences("raltatia_datacollection", Context.MODE_PRIVATE);
    }

    public static void setConfigDownloadTime(long time) {
        getPreferences().edit().putLong("config_download_time", time).apply();
    }

    public static void setShutdownFlag(boolean shutdown) {
        getPreferences().edit().putBoolean("shutdown_flag", shutdown).apply();
    }
}
