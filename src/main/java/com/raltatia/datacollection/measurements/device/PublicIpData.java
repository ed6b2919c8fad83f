/*
 * Holds the device's public IP address as a single PUBLIC_IP string column. PublicIpMeasurement
 * creates it empty, and a background lookup later sets ipAddress. populate and populateWithPrefix
 * write whatever is present when they run: null if the lookup has not finished, failed, or
 * returned text that is not a numeric address. The record never changes the schedule.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.ContentValues;

import java.util.List;

import com.raltatia.datacollection.measurements.MeasurementTypes.MeasurementContext;
import com.raltatia.datacollection.measurements.interfaces.ContentSource;
import com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter;
import com.raltatia.datacollection.schedules.triggers.ConnectionState;
import com.raltatia.datacollection.utils.FieldDescriptor;
import com.raltatia.datacollection.utils.RecordWriter;

public final class PublicIpData implements ContentValuesWriter, ContentSource
{
    /**
     * Package-private so the lookup thread in PublicIpMeasurement can set it directly; stays null
     * until then.
     */
    String ipAddress;

    public PublicIpData()
    {
    }

    public final ConnectionState getSchedule()
    {
        return ConnectionState.EMPTY;
    }

    public static List<String> buildValueList(int index, int suffix, String separator, int depth)
    {
        return RecordWriter.createTableStatements(index, suffix, separator, PublicIpField.values(), depth);
    }

    public final ContentValues populate(ContentValues valuesToBeAddedTo)
    {
        for (FieldDescriptor fieldDescriptor: PublicIpField.values())
        {
            RecordWriter.put(valuesToBeAddedTo, fieldDescriptor.getName(), getValue(fieldDescriptor));
        }
        return valuesToBeAddedTo;
    }

    public final ContentValues populateWithPrefix(ContentValues valuesToBeAddedTo, MeasurementContext priParams)
    {
        for (FieldDescriptor fieldDescriptor: PublicIpField.values())
        {
            // Each column name gets the context suffix appended; for example, PUBLIC_IP plus _2
            // gives PUBLIC_IP_2.
            RecordWriter.put(valuesToBeAddedTo, fieldDescriptor.getName() + priParams.suffix, getValue(fieldDescriptor));
        }
        return valuesToBeAddedTo;
    }

    private Object getValue(FieldDescriptor f)
    {
        // Enum constants are singletons, so identity comparison is enough; any other descriptor
        // yields null.
        if (f == PublicIpField.PUBLIC_IP)
        {
            return ipAddress;
        }
        return null;
    }

    public enum PublicIpField implements FieldDescriptor
    {
        PUBLIC_IP(String.class),
        ;

        private int version;

        private final Class valueType;

        public final String getName()
        {
            return name();
        }

        public final Class getValueType()
        {
            return valueType;
        }

        public final int getVersion()
        {
            return version;
        }

        PublicIpField(Class valueClass)
        {
            this.valueType = valueClass;
            this.version = 3006000;
        }
    }
}
