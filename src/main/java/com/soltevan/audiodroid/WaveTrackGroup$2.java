package com.soltevan.audiodroid;

import java.util.TimerTask;

/**
 * Runs on the Timer's own thread, so all view work is handed to the main looper.
 */
final class WaveTrackGroup$2 extends TimerTask {
    final WaveTrackGroup group;

    WaveTrackGroup$2(final WaveTrackGroup group) {
        super();
        this.group = group;
    }

    @Override
    public final void run() {
        this.group.updateHandler.post(new WaveTrackGroup$2$1(this));
    }
}
