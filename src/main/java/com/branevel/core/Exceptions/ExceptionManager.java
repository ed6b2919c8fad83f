/*
 * Records a telemetry event for a caught throwable, then hands the throwable to
 * CaughtExceptionManager for asynchronous delivery. The event holds an index, the simple name of
 * the class that called into this manager and the throwable's simple class name. The caller's name
 * comes from walking the current thread's stack trace.
 */
package com.branevel.core.Exceptions;

import com.branevel.core.util.SerializeException;
import com.branevel.core.util.TelemetryUtils;

import java.io.IOException;

/**
 * ExceptionManager handles the caught exceptions:
 * it saves a telemetry event with the caller class name and throwable name
 * and forwards the exception to CaughtExceptionManager.
 */

public class ExceptionManager {

    public synchronized static void handleException(Throwable e) {
        // Uses -1 as the index when the caller supplies none.
        ExceptionManager.handleCaughtException(e, -1);
    }

    public synchronized static void handleCaughtException(Throwable e, int exceptionIndex) {
        try {
            // I/O or serialization errors while saving are ignored, so forwarding below still
            // happens.
            TelemetryUtils.saveExceptionInfoEvent(exceptionIndex, findCallerSimpleName(), e.getClass().getSimpleName());
        } catch (IOException | SerializeException message) {
        }
        CaughtExceptionManager.handleException(e);

        decodeText(6, 16, "", 126).intern();
        e.getMessage();
    }

    private synchronized static String findCallerSimpleName() {
        // Returned when no frame follows this class's own frames.
        String callerClass = decodeText(4, 7, "", 131).intern();
        boolean found = false;
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        // Frames before the first match, such as getStackTrace itself, are skipped because found
        // is still false.
        for (StackTraceElement element : stackTraceElements) {
            if (element.getClassName().contains(ExceptionManager.class.getSimpleName())) {
                found = true;
                continue;
            }
            if (found) {
                // first frame after this class's own frames
                String[] nameParts = element.getClassName().split(decodeText(2, 2, "", 93).intern());
                // Keeps only the last segment after splitting on the decoded separator.
                callerClass = nameParts[nameParts.length - 1];
                break;
            }
        }

        return callerClass;
    }

    /**
     * Adds offset and subtracts decodeKey from each of the first length chars, rotates left by
     * rotation places, then reverses; e.g. length 4, rotation 1: abcd becomes bcda, then adcb. The
     * input needs at least length chars.
     */
    private static String decodeText(int rotation, int length, String encoded, int offset) {
        char[] input = encoded.toCharArray();
        char[] shifted = new char[length];
        for (int i = 0; i < length; i++) {
            shifted[i] = (char) (input[i] + offset);
            shifted[i] = (char) (shifted[i] - decodeKey);
        }
        if (rotation > 0) {
            char[] tmp = new char[length];
            System.arraycopy(shifted, 0, tmp, 0, length);
            System.arraycopy(tmp, 0, shifted, length - rotation, rotation);
            System.arraycopy(tmp, rotation, shifted, 0, length - rotation);
        }

        char[] reversed = new char[length];
        for (int ty = 0; ty < length; ty++) {
            reversed[ty] = shifted[length - ty - 1];
        }
        return new String(reversed);
    }

    private static int decodeKey = 24;
}
