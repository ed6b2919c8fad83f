/*
 * Refreshes the tracks on each timer tick. It first updates the layout of every track that has a
 * player. Unless skipCount is still counting down, it then refreshes each time label and works out
 * whether anything is playing. It calls setControlsEnabled only when that result differs from the
 * group view's stored dirty flag.
 */
package com.soltevan.audiodroid;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs on the main looper via updateHandler, posted by TrackUpdateTask every 300 ms.
 */
final class TrackUpdate implements Runnable {
    private TrackUpdateTask task;

    TrackUpdate(final TrackUpdateTask task) {
        super();
        this.task = task;
    }

    @Override
    public final void run() {
        for (final Map.Entry<Integer, TrackView> t : this.task.group.tracks.entrySet()) {
            final TrackView trackView = t.getValue();
            if (trackView != null && trackView.getPlayer() != null) {
                trackView.updateLayout();
            }
        }
        final WaveTrackGroupView groupView = WaveTrackGroupView.instance;
        // Starts true so that the controls stay enabled while the activity reports playback; the
        // track scan decides only when the activity is not playing.
        boolean foundPlaying = true;
        // Each pending skip uses up one tick, and that tick skips the label refresh and the
        // controls check.
        if (groupView.skipCount > 0) {
            groupView.skipCount--;
        } else {
            final LinkedHashMap<Integer, TrackView> trackMap = groupView.trackGroup.tracks;
            boolean trackPlaying = false;
            for (final Map.Entry<Integer, TrackView> entry : trackMap.entrySet()) {
                final TrackView trackView2 = trackMap.get(entry.getKey());
                trackView2.updateTimeLabel();
                if (trackView2.isPlayingTrack()) {
                    EditActivity.instance.updatePositionText();
                    trackPlaying = true;
                }
            }
            if (!EditActivity.isPlaying()) {
                foundPlaying = trackPlaying;
            }
            // Comparing against dirty means the controls change only on a transition, not on every
            // 300 ms tick.
            if (foundPlaying != groupView.dirty) {
                EditActivity.instance.setControlsEnabled(foundPlaying);
            }
            groupView.dirty = foundPlaying;
        }
        EditActivity.instance.updatePositionText();
    }
}
