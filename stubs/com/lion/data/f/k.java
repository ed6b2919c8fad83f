package com.lion.data.f;

import android.content.Context;

/**
 * Stand-in for the Lion data SDK's switch (shrunk name k.a), which is not in the tree: it keeps the
 * flag in its preferences.
 */
public class k {

    public static void a(Context context, boolean enabled) {
        context.getSharedPreferences("liondata", Context.MODE_PRIVATE).edit().putBoolean("enabled", enabled).apply();
    }
}
