package com.raltatia.datacollection.scheduler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * After the delay, clears the cached daily run time so the next check reloads it from upload
 * history, then stops its own timer.
 */
final class CancelTimerTask extends TimerTask
{
    private Timer timer;
    
    CancelTimerTask(final Timer timer) {
        this.timer = timer;
    }
    
    @Override
    public final void run() {
        DailyTimeCalculator.lastRunTime = 0L;
        this.timer.cancel();
    }
}
