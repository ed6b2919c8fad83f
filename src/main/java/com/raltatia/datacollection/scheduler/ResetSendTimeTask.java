package com.raltatia.datacollection.scheduler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * After the delay, clears the standard upload's cached send time so the next check reloads it from
 * upload history, then stops its own timer.
 */
final class ResetSendTimeTask extends TimerTask {

    private final UploadTimer uploadTimer;
    private final Timer timer;

    ResetSendTimeTask(UploadTimer uploadTimer, Timer timer) {
        this.uploadTimer = uploadTimer;
        this.timer = timer;
    }

    @Override
    public final void run() {
        UploadTimer.lastSendTime = 0L;
        this.timer.cancel();
    }
}
