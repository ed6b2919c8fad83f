package com.raltatia.datacollection.measurements;

import android.content.ContentValues;

import com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter;
import com.raltatia.datacollection.schedules.triggers.ConnectionState;

/**
 * One routine's merged row, as stored and as handed to the listeners.
 */
public final class MeasurementSnapshot implements ContentValuesWriter {

    public final ContentValues values;
    private final ConnectionState trigger;

    public MeasurementSnapshot(ContentValues values, ConnectionState trigger) {
        this.values = values;
        this.trigger = trigger;
    }

    @Override
    public final ContentValues populate(ContentValues target) {
        target.putAll(values);
        return target;
    }

    @Override
    public final ConnectionState getSchedule() {
        return trigger;
    }
}
