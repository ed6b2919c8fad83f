package com.branevel;

/**
 * A job tag with the interval at which it runs.
 */
final class TimedValue {
    final long interval;
    final int tag;

    TimedValue(long interval, int tag) {
        this.interval = interval;
        this.tag = tag;
    }
}
