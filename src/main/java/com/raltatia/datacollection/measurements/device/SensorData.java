/*
 * Base record for one-value sensor readings. SensorMeasurement writes the first event's reading
 * and accuracy into value and accuracy, and subclasses supply getFields and getValue to map their
 * enum columns onto them. populate and populateWithPrefix walk getFields in order, so a subclass
 * only declares the mapping.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.ContentValues;

import java.io.Serializable;

import com.raltatia.datacollection.measurements.MeasurementTypes.MeasurementContext;
import com.raltatia.datacollection.measurements.interfaces.ContentSource;
import com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter;
import com.raltatia.datacollection.schedules.triggers.ConnectionState;
import com.raltatia.datacollection.utils.FieldDescriptor;
import com.raltatia.datacollection.utils.RecordWriter;

public abstract class SensorData implements ContentValuesWriter, ContentSource, Serializable
{
    /**
     * Both floats default to 0 until an event arrives, so a result taken before any event writes
     * zeros.
     */
    float value;
    float accuracy;

    abstract FieldDescriptor[] getFields();

    abstract Object getValue(FieldDescriptor fieldDescriptor);

    public final ContentValues populate(ContentValues valuesToBeAddedTo)
    {
        for (FieldDescriptor fieldName: getFields())
        {
            RecordWriter.put(valuesToBeAddedTo, fieldName.getName(), getValue(fieldName));
        }
        return valuesToBeAddedTo;
    }

    public final ContentValues populateWithPrefix(ContentValues valuesToBeAddedTo, MeasurementContext priParams)
    {
        for (FieldDescriptor fieldName: getFields())
        {
            RecordWriter.put(valuesToBeAddedTo, fieldName.getName() + priParams.suffix, getValue(fieldName));
        }
        return valuesToBeAddedTo;
    }

    public final ConnectionState getSchedule()
    {
        // Sensor readings never change the schedule.
        return ConnectionState.EMPTY;
    }
}
