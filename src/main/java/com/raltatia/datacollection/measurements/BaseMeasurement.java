package com.raltatia.datacollection.measurements;

/**
 * Base of the measurements: finish() marks the measurement done when its result is taken.
 */
public abstract class BaseMeasurement {

    private volatile long finishTime;

    protected final void finish() {
        finishTime = System.currentTimeMillis();
    }

    public final boolean isFinished() {
        return finishTime != 0L;
    }
}
