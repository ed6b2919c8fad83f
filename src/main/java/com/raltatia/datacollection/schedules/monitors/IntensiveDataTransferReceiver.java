package com.raltatia.datacollection.schedules.monitors;

import android.net.TrafficStats;
import android.os.SystemClock;

/**
 * Samples the device's total traffic; a rate above 100 kB/s between the last two samples counts
 * as an intensive transfer.
 */
public final class IntensiveDataTransferReceiver {

    private static final long THRESHOLD_BYTES_PER_SECOND = 100000L;
    private static long previousBytes = -1L;
    private static long previousTime;
    private static long lastBytes = -1L;
    private static long lastTime;

    private IntensiveDataTransferReceiver() {
    }

    public static synchronized void refresh() {
        previousBytes = lastBytes;
        previousTime = lastTime;
        lastBytes = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
        lastTime = SystemClock.elapsedRealtime();
    }

    public static synchronized boolean isTransferring() {
        if (previousBytes < 0 || lastTime <= previousTime) {
            return false;
        }
        return (lastBytes - previousBytes) * 1000L / (lastTime - previousTime) > THRESHOLD_BYTES_PER_SECOND;
    }
}
