package com.raltatia.datacollection.utils;

import android.content.Context;

public final class TargetSdkResolver {

    private TargetSdkResolver() {
    }

    public static int getTargetSdk(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }
}
