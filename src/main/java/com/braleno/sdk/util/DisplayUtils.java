package com.braleno.sdk.util;

import android.content.Context;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static float dpToPx(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Pixels to dp.
     */
    public static float scale(float px, Context context) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
