package com.braleno.sdk.util;

import android.content.Context;

/**
 * Keeps the application context for reporting; nothing is sent.
 */
public final class StatsReporter {
    private static Context context;

    private StatsReporter() {
    }

    public static synchronized void init(Context appContext) {
        context = appContext;
    }
}
