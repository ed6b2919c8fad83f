/*
 * Timer task that runs on the timer thread and posts a TrackUpdate to the group's updateHandler,
 * so the refresh runs on that handler's looper.
 */
package com.soltevan.audiodroid;

import java.util.TimerTask;

final class TrackUpdateTask extends TimerTask {
    final WaveTrackGroup group;

    TrackUpdateTask(final WaveTrackGroup group) {
        super();
        this.group = group;
    }

    @Override
    public final void run() {
        this.group.updateHandler.post(new TrackUpdate(this));
    }
}
