package com.branevel.core.Exceptions;

import com.branevel.core.log.Logger;

import java.util.Iterator;
import java.util.Set;

/** Processor for handling exceptions in a selective manner.
 * To only report an exception if the Stack Trace includes certain package/method calls.
 * */
public class SelectiveExceptionHandler implements Thread.UncaughtExceptionHandler {

    static {
        new Logger();
    }

    public interface Listener {
        /** At least one of the filter strings is included in the exception's stack.
         * @param t the thread that encountered the exception
         * @param e the uncaught exception or error
         * */
        void traceUncaughtException(Thread t, Throwable e);
    }

    private Listener listener;
    private Set<String> stackFilters;
    private Thread.UncaughtExceptionHandler previousHandler;

    /** Define a listener for uncaught exceptions if the stack trace includes any of the filter strings.
     * If the stack[xx].toString() includes any String from stackFilters, the listener is called back.
     * Registers itself as the default uncaught exception handler; the previous one is kept for all other exceptions.
     * @param stackFilters Set of Strings containing the names of the packages and classes to observe method stacks.
     * @param listener The Exception Listener that is called back with (Thread t and Throwable e).
     * @see SelectiveExceptionHandler.Listener
     * */
    public SelectiveExceptionHandler(SelectiveExceptionHandler.Listener listener, Set<String> stackFilters) {
        this.stackFilters = stackFilters;
        this.listener = listener;
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /** Default method to handle exception. Do not call this method. */
    @Override
    public void uncaughtException(Thread t, Throwable e) {

        if (stackFilters == null || listener == null) {
            if (previousHandler != null) {
                previousHandler.uncaughtException(t, e);
            }
            return;
        } else {

            // Check whether any line of the stack trace contains one of the filter strings
            boolean found = false;
            try {
                for (StackTraceElement stackLine : e.getStackTrace()) {
                    // for each line in the stack
                    String stack = stackLine.toString();
                    if (stack != null) {
                        for (String key : stackFilters) {
                            if (stack.contains(key)) { // found a match
                                found = true;
                                break;
                            }
                        }
                    }
                    if (found) {
                        break;
                    }
                }
            } catch (Throwable ignored) {
                // a failure while scanning the stack is treated as no match
            }

            if (found) {
                listener.traceUncaughtException(t, e);
                return;
            }
        }

        // use default behaviour
        if (previousHandler != null) {
            previousHandler.uncaughtException(t, e);
        }
    }
}
