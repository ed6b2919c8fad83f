package com.raltatia.datacollection.scheduler;

import com.raltatia.datacollection.config.AppConfig;
import com.raltatia.datacollection.measurements.MeasurementTypes.MeasurementType;

import java.util.Locale;
import java.util.Random;

/**
 * The standard upload's times and the due rule shared with the daily upload.
 */
public final class UploadTimer {

    static long lastAttemptTime = 0L;
    static long lastSendTime = 0L;
    private static final UploadTimer instance = new UploadTimer();

    /**
     * Where between the earliest and the latest time an upload falls due; drawn once per process.
     */
    private final double dueFraction = new Random().nextDouble();

    private UploadTimer() {
    }

    public static UploadTimer getInstance() {
        return instance;
    }

    static String getUploadUrl(MeasurementType type) {
        return AppConfig.uploadUrl + "/" + type.name().toLowerCase(Locale.US);
    }

    /**
     * Not due before minMs after last, always due from maxMs on, and due from a random point in
     * between.
     */
    final boolean isDue(long last, long minMs, long maxMs) {
        long elapsed = System.currentTimeMillis() - last;
        if (elapsed < minMs) {
            return false;
        }
        return elapsed >= maxMs || elapsed >= minMs + (long) ((maxMs - minMs) * dueFraction);
    }
}
