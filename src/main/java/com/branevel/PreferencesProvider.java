package com.branevel;

import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import com.branevel.core.storage.ISharedPreferences;
import com.branevel.core.util.IContext;

/**
 * The context that the SDK's helpers and jobs work with: system services and the SDK preferences.
 */
final class PreferencesProvider implements AppContext, IContext {
    private final ContextWrapper context;

    PreferencesProvider(Context context) {
        this.context = new ContextWrapper(context.getApplicationContext());
    }

    @Override
    public ContextWrapper getContext() {
        return context;
    }

    @Override
    public ActivityManager getActivityManager() {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public PackageManager getPackageManager() {
        return context.getPackageManager();
    }

    @Override
    public ISharedPreferences getPreferences() {
        return AlarmScheduler.getPreferences(context);
    }
}
