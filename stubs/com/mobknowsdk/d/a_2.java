package com.mobknowsdk.d;

import android.content.Context;

/**
 * Stand-in for the MobKnow data SDK's switch (shrunk name a_2.a), which is not in the tree: it keeps
 * the value ("true"/"false") in its preferences.
 */
public class a_2 {

    public static void a(Context context, String enabled) {
        context.getSharedPreferences("mobknowsdk", Context.MODE_PRIVATE).edit().putString("enabled", enabled).apply();
    }
}
