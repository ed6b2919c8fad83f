package com.raltatia.datacollection.measurements;

/**
 * How a measurement is started: when, whether by a scheduled routine, and by which trigger.
 */
public class MeasurementInstruction {

    public final long startTime;
    public final boolean scheduled;
    public final String trigger;

    public MeasurementInstruction(long startTime, boolean scheduled, String trigger) {
        this.startTime = startTime;
        this.scheduled = scheduled;
        this.trigger = trigger;
    }

    @Override
    public String toString() {
        return "MeasurementInstruction{startTime=" + startTime + ", scheduled=" + scheduled + ", trigger='" + trigger + "'}";
    }
}
