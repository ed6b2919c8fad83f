/*
 * Declares the playback callback contract: one method receives a position as progress, and a
 * nested callback receives a resolved VideoSource and reports an integer percent on request.
 */
package com.raltatia.datacollection.measurements.video;

public interface PlaybackListener {

    public interface ResultCallback {

        public void onResult(VideoSource source);

        public int getPercent();
    }

    public void onProgress(int position);
}
