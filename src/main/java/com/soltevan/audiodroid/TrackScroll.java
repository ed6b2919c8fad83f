/*
 * Applies a seek-bar percentage to every track that has a player. When posted, the runnable sets
 * each such track to level percent of max and resyncs its position.
 */
package com.soltevan.audiodroid;

import java.util.Map;

final class TrackScroll implements Runnable {
    private WaveTrackGroup group;
    private int max;
    private int level;

    TrackScroll(final WaveTrackGroup group, final int max, final int level) {
        super();
        this.group = group;
        this.max = max;
        this.level = level;
    }

    @Override
    public final void run() {
        // Integer math, for example max 2000 and level 25 give 500.
        final int offset = this.max * this.level / 100;
        for (final Map.Entry<Integer, TrackView> t : this.group.tracks.entrySet()) {
            final int index = t.getKey();
            final TrackView trackView = t.getValue();
            if (trackView.getPlayer() != null) {
                trackView.setLevel(offset);
                trackView.syncPosition();
            }
        }
    }
}
