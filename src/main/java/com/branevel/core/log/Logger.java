/*
 * Routes log calls through one shared static level and one enable flag. The v, d, i, w, e, s and x
 * methods only pass the gate and build a caller prefix; they emit nothing. The error and user
 * methods build a line from the caller prefix, a decoded separator and a US-locale formatted
 * message. They pass that line, with the instance tag or else the global tag, to static methods
 * that the static initializer resolved by reflection.
 */
package com.branevel.core.log;

import com.branevel.core.Exceptions.CaughtExceptionManager;
import com.branevel.core.util.Utility;

import java.lang.reflect.Method;
import java.util.Locale;

public class Logger implements ILogger {

    /**
     * Levels run from 2 to 7; a call passes when the current level is at or below that call's
     * threshold.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;

    /**
     * Shared by every instance, so setLevel on one logger changes filtering for all of them.
     */
    protected static int mCurrentLevel = VERBOSE;

    protected static boolean mIsEnabled = true;

    /**
     * Used by any logger whose own tag is null.
     */
    private static String globalTag;

    private String mTag = null;

    private static final char[] keyChars =new char[] { };
    private static final long key = -4120219631931473602L; // Key for the XOR string decoding.

    /**
     * Builds each char from mask, the index times key, and the table entry at offset plus index;
     * the cast to char keeps only the low 16 bits. A length of 0 returns an empty string without
     * reading the table.
     */
    private static String decryptString(final char mask, final int length, final int offset) {
        final char[] chars = new char[length];
        int i2 = 0;
        while (i2 < length) {
            chars[i2] = (char)(mask ^ i2 * Logger.key ^ (long)Logger.keyChars[offset + i2]);
            ++i2;
        }
        return new String(chars);
    }

    // Logging methods looked up by reflection in the static initializer
    private static Method errorLogMethod;
    private static Method userLogMethod;

    // Static init block
    static {
        globalTag = decryptString('\0', 10, 92).intern();
        try {
            // The target class name is the concatenation of two decoded strings, and only its
            // public methods are scanned.
            final Method[] methods = Class.forName(decryptString('\ud964', 12, 102).intern() + decryptString('\0', 4, 114).intern()).getMethods();
            // Each name match overwrites the field, so with overloads the last match in getMethods
            // order wins, and that order is not specified.
            for (final Method method : methods) {
                if (decryptString('\ua128', 1, 118).intern().equals(method.getName())) {
                    Logger.errorLogMethod = method;
                }
                else if (decryptString('\0', 1, 119).intern().equals(method.getName())) {
                    Logger.userLogMethod = method;
                }
            }
        }
        catch (Throwable t) {
            // Any failure here is reported and the method fields stay null.
            CaughtExceptionManager.handleException(t);
            final String message  = t.getMessage();
        }
    }

    public Logger() {
    }

    public Logger(final String mTag) {
        this.mTag = mTag;
    }

    public static void setGlobalDefaultTag(final String globalTag) {
        Logger.globalTag = globalTag;
    }

    @Override
    public void setTag(final String mTag) {
        this.mTag = mTag;
    }

    /**
     * Values outside 2..7 are ignored; setLevel(9) leaves the level unchanged.
     */
    public static void setLevel(final int mCurrentLevel) {
        if (mCurrentLevel >= 2 && mCurrentLevel <= 7) {
            Logger.mCurrentLevel = mCurrentLevel;
        }
    }

    @Override
    public int currentLevel() {
        return Logger.mCurrentLevel;
    }

    @Override
    public void v(final String s, final Object... array) {
        // With the level at INFO (4), v and d return here, while i and the higher levels go on.
        if (mCurrentLevel > 2 || !Logger.mIsEnabled) {
            return;
        }
        callerPrefix();
    }

    @Override
    public void d(final String s, final Object... array) {
        if (Logger.mCurrentLevel > 3 || !Logger.mIsEnabled) {
            return;
        }
        callerPrefix();
    }

    @Override
    public void i(final String s, final Object... array) {
        if (Logger.mCurrentLevel > 4 || !Logger.mIsEnabled) {
            return;
        }
        callerPrefix();
    }

    @Override
    public void w(final String s, final Object... array) {
        if (Logger.mCurrentLevel > 5 || !Logger.mIsEnabled) {
            return;
        }
        callerPrefix();
    }

    @Override
    public void e(final String s, final Object... array) {
        if (Logger.mCurrentLevel > 6 || !Logger.mIsEnabled) {
            return;
        }
        callerPrefix();
    }

    @Override
    public void e(final Throwable t) {
        if (Logger.mCurrentLevel > 6 || !Logger.mIsEnabled) {
            return;
        }
        callerPrefix();
    }

    @Override
    public void e(final Throwable t, final String s, final Object... array) {
        if (Logger.mCurrentLevel > 6 || !Logger.mIsEnabled) {
            return;
        }
        callerPrefix();
    }

    @Override
    public void s(final String s, final Object... array) {
        // setLevel never stores a value above 7, so after setLevel this gate depends only on
        // mIsEnabled.
        if (Logger.mCurrentLevel > 7 || !Logger.mIsEnabled) {
            return;
        }
        callerPrefix();
    }

    @Override
    public void x(final String s, final Object... array) {
        if (Logger.mCurrentLevel > 7 || !Logger.mIsEnabled) {
            return;
        }
        callerPrefix();
    }

    @Override
    public void error(final String input, final Object... args) {
        if (!Logger.mIsEnabled) {
            return;
        }
        if (Logger.mCurrentLevel > 7) {
            return;
        }
        // The prefix is built before formatting, so a bad format string throws out of this method
        // rather than into the catch below.
        final StringBuilder sb = new StringBuilder().append(callerPrefix()).append(decryptString('\u7a99', 3, 0).intern());
        final Locale us = Locale.US;
        final String format = sb.append(String.format(us, input, args)).toString();
        try {
            // The receiver is null because the resolved method is called as static; the arguments
            // are the tag, the line and a null third argument.
            Logger.errorLogMethod.invoke(null, new Object[] { (mTag == null) ? Logger.globalTag : mTag, format, null });
        }
        catch (Throwable t) {
            CaughtExceptionManager.handleException(t);
            final String message = t.getMessage();
        }
    }

    @Override
    public void user(final String input, final Object... array) {
        if (Logger.mCurrentLevel > 7 || !Logger.mIsEnabled) {
            return;
        }
        final StringBuilder sb = new StringBuilder().append(callerPrefix()).append(decryptString('\u7a99', 3, 0).intern());
        final Locale us = Locale.US;
        final String format = sb.append(String.format(us, input, array)).toString();
        try {
            Logger.userLogMethod.invoke(null, new Object[] { (mTag == null) ? Logger.globalTag : mTag, format, null });
        }
        catch (Throwable t) {
            CaughtExceptionManager.handleException(t);
            t.getMessage();
        }
    }

    @Override
    public String getLogLine() {
        try {
            // Index 4 is a fixed depth from this frame, so wrapping this call in another method
            // shifts which frame is reported. A stack shorter than five frames throws, is caught,
            // and yields an empty string.
            final StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];
            final String fileName = stackTraceElement.getFileName();
            final int lineNumber = stackTraceElement.getLineNumber();
            final StringBuilder sb = new StringBuilder().append(decryptString('\u8cd9', 1, 3).intern()).append(fileName);
            return sb.append(decryptString('\0', 1, 4).intern()).append(lineNumber).append(decryptString('\0', 1, 5).intern()).toString();
        }
        catch (Exception ex) {
            CaughtExceptionManager.handleException(ex);
            final String message = ex.getMessage();
            return "";
        }
    }

    /**
     * Returns a decoded pattern formatted with the thread name and the class of the frame at index
     * 4. Each caller calls it directly, so the depth stays the same for all of them.
     */
    private static String callerPrefix() {
        final String name = Thread.currentThread().getName();
        try {
            final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            // The length check guards the index 4 read that follows.
            if (stackTrace.length >= 5) {
                return String.format(Locale.ENGLISH, decryptString('\0', 5, 6).intern(), name, stackTrace[4].getClassName());
            }
            // Stack too short to find the caller: report the current stack instead
            CaughtExceptionManager.handleException(new Exception(Utility.getCurrentStacktrace(Thread.currentThread())));
        }
        catch (Exception ex) {
            CaughtExceptionManager.handleException(ex);
        }
        // This fallback, formatted with only the thread name, is used when the stack is short or
        // reading it fails.
        return String.format(Locale.ENGLISH, decryptString('\ueba2', 15, 58).intern(), name);
    }
}
