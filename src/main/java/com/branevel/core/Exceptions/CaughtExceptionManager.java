/*
 * Forwards caught throwables from any calling thread to one registered handler, which runs them on
 * a background HandlerThread. setCaughtExceptionHandler starts that thread the first time it is
 * called and stores the handler. The worker Handler exists only once the thread's looper is
 * prepared, so handleException drops throwables until then or while no handler is set. Each
 * message carries the throwable in obj, and messageCallback unwraps it on the worker thread.
 */
package com.branevel.core.Exceptions;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.cipher.block.BlockCipher;

/**
 * Handles caught exceptions in a thread and sends it to exception handler.
 */
public class CaughtExceptionManager {

    private static ICaughtExceptionHandler caughtExceptionHandler;
    private static HandlerThread handlerThread;
    private static Handler workerHandler;

    private static char firstKey = 'A';
    private static char secondKey = '\ucb23';
    private static char thirdKey = '\ucdfd';
    private static char fourthKey = '\u66ba';

    public static synchronized void setCaughtExceptionHandler(ICaughtExceptionHandler caughtExceptionHandler) {
        if (handlerThread == null) {
            handlerThread = new HandlerThread(decodeName("").intern())
            {
                @Override
                protected void onLooperPrepared() {
                    super.onLooperPrepared();
                    // Created inside onLooperPrepared because the looper is ready at this point;
                    // workerHandler stays null until this runs.
                    workerHandler = new Handler(handlerThread.getLooper(), messageCallback);
                }
            };
            handlerThread.start();
        }
        // A later call swaps in a new handler but reuses the thread; the callback reads this field
        // at delivery time, so messages still queued go to the newest handler.
        CaughtExceptionManager.caughtExceptionHandler = caughtExceptionHandler;
    }

    public static synchronized void handleException(Throwable throwable) {
        if (caughtExceptionHandler != null && workerHandler != null) {
            try {
                Message message = Message.obtain();
                message.obj = throwable;
                // Delivery is asynchronous: the handler runs later on the worker thread, and any
                // error while enqueuing is swallowed.
                workerHandler.sendMessage(message);
            } catch (Throwable t) {

            }
        }
    }

    private static Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            Throwable throwable;
            if (message.obj != null) {
                throwable = (Throwable) message.obj;
            } else {
                // Returning false lets the Handler fall back to its own handleMessage for messages
                // without an object.
                return false;
            }
            caughtExceptionHandler.handleException(throwable);
            return true;
        }
    };

    private static String decodeName(String encoded) {
        char[] input = encoded.toCharArray();
        char[] output = new char[input.length];
        char[] pair = new char[2];
        // Each step decrypts two chars with the fixed key chars, so the input length must be even.
        for (int i = 0; i < input.length; i += 2) {
            pair[0] = input[i];
            pair[1] = input[i + 1];
            BlockCipher.decrypt(pair, firstKey, secondKey, thirdKey, fourthKey);
            output[i] = pair[0];
            output[i + 1] = pair[1];
        }
        // the first decoded char holds the length of the text
        return new String(output, 1, output[0]);
    }

}
