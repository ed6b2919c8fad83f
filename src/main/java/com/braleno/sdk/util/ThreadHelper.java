package com.braleno.sdk.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs work on the main thread.
 */
public final class ThreadHelper {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private ThreadHelper() {
    }

    public interface ResultCallback<T> {
        T getResult();
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * Runs at once on the main thread, otherwise posts to it.
     */
    public static void runAsync(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    /**
     * Returns the callback's result computed on the main thread, waiting for it when called
     * from another thread.
     */
    public static <T> T runBlocking(final ResultCallback<T> callback) {
        if (isMainThread()) {
            return callback.getResult();
        }
        final AtomicReference<T> result = new AtomicReference<>();
        final CountDownLatch latch = new CountDownLatch(1);
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    result.set(callback.getResult());
                } finally {
                    latch.countDown();
                }
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result.get();
    }
}
