package com.braleno.sdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls its listener on the main thread every interval until stopped.
 */
public class RepeatingTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TimerListener listener;
    private final long interval;
    private String name;
    private boolean running;

    public interface TimerListener {
        void onTick();
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            handler.postDelayed(this, interval);
            if (listener != null) listener.onTick();
        }
    };

    public RepeatingTimer(TimerListener listener, long interval) {
        this.listener = listener;
        this.interval = interval;
    }

    public void setName(String name) {
        this.name = name;
    }

    public synchronized void start() {
        if (running) return;
        running = true;
        Logger.debug(name, "started");
        handler.postDelayed(tick, interval);
    }

    public synchronized void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public synchronized void cancel() {
        stop();
        listener = null;
    }

    public synchronized boolean isRunning() {
        return running;
    }
}
