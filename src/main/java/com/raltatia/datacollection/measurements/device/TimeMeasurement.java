/*
 * Records one timestamp per start. start builds a TimeRecord stamped with the instruction's start
 * time, or with the current clock when that time is not positive. getResult calls finish and
 * returns that record.
 */
package com.raltatia.datacollection.measurements.device;

import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementTypes.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter;
import com.raltatia.datacollection.measurements.interfaces.Measurement;

public final class TimeMeasurement extends BaseMeasurement implements Measurement {

    private TimeRecord record;

    @Override
    public final void start(MeasurementInstruction instruction) {
        record = new TimeRecord();
        // A startTime of 0 or below falls back to System.currentTimeMillis(); any positive
        // startTime is kept unchanged.
        record.timestamp = instruction.startTime > 0 ? instruction.startTime : System.currentTimeMillis();
    }

    @Override
    public final ContentValuesWriter getResult() {
        // Returns null if start has not run.
        finish();
        return record;
    }

    @Override
    public final MeasurementType getType() {
        return MeasurementType.TIME;
    }

    @Override
    public final int getIntervalMs() {
        return 0;
    }
}
