/*
 * Holds a single mutable, package-visible reference of the imported type z, with no behavior of
 * its own.
 */
package com.raltatia.datacollection.measurements.video;

import com.google.android.exoplayer2.z;

final class ExoPlayerHolder {
    z exoPlayer;
}
