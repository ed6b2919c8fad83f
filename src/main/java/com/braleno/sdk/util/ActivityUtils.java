package com.braleno.sdk.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * True when the activity class is declared in the app's manifest.
     */
    public static boolean hasActivity(Context context, Class<? extends Activity> activityClass) {
        try {
            context.getPackageManager().getActivityInfo(new ComponentName(context, activityClass), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void addViewToActivity(Activity activity, View view, ViewGroup.LayoutParams lp) {
        activity.addContentView(view, lp);
    }
}
