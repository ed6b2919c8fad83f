package com.braleno.sdk.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logcat output of the SDK, under the tag "AdBridge"; a caller's tag goes in front of the message.
 */
public final class Logger {
    private static final String TAG = "AdBridge";

    private Logger() {
    }

    private static String join(String tag, String message) {
        return tag == null ? String.valueOf(message) : tag + ": " + message;
    }

    public static void debug(String tag, String message) {
        Log.d(TAG, join(tag, message));
    }

    public static void log(String tag, String message) {
        Log.v(TAG, join(tag, message));
    }

    public static void print(String message) {
        Log.i(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void info(String tag, String message) {
        Log.i(TAG, join(tag, message));
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void warn(String tag, String message) {
        Log.w(TAG, join(tag, message));
    }

    public static void warn(String tag, String message, Throwable t) {
        Log.w(TAG, join(tag, message), t);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String tag, String message) {
        Log.e(TAG, join(tag, message));
    }

    public static void error(String tag, String message, Throwable t) {
        Log.e(TAG, join(tag, message), t);
    }

    public static String stackTrace(Throwable t) {
        if (t == null) {
            return "null";
        }
        StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
