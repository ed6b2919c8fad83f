/*
 * Maps a pressure sensor reading onto two columns. getFields lists PressureField so SensorData's
 * populate loops can write them, and getValue returns the inherited value for PRESSURE and
 * accuracy for PRESSURE_ACC. The static helpers pass the same enum to RecordWriter, so generated
 * table statements and column names match what populate writes.
 */
package com.raltatia.datacollection.measurements.device;

import java.util.List;

import com.raltatia.datacollection.utils.FieldDescriptor;
import com.raltatia.datacollection.utils.RecordWriter;

public final class PressureData extends SensorData
{
    public PressureData()
    {
    }

    public static List<String> buildValueList(int index, int suffix, String separator, int depth)
    {
        return RecordWriter.createTableStatements(index, suffix, separator, PressureField.values(), depth);
    }

    public static String valueName(int index)
    {
        return RecordWriter.getColumns(PressureField.values(), index);
    }

    final FieldDescriptor[] getFields()
    {
        return PressureField.values();
    }

    final Object getValue(FieldDescriptor fieldDescriptor)
    {
        // Only PressureField constants pass this cast; another descriptor throws
        // ClassCastException before the default is reached.
        switch ((PressureField) fieldDescriptor)
        {
            case PRESSURE:
                return value;
            case PRESSURE_ACC:
                return accuracy;
            default:
                return null;
        }
    }

    public enum PressureField implements FieldDescriptor
    {
        PRESSURE(Float.class),
        PRESSURE_ACC(Integer.class),
        ;

        private int version;

        private final Class<?> valueType;

        public final String getName()
        {
            return name();
        }

        public final Class<?> getValueType()
        {
            return valueType;
        }

        public final int getVersion()
        {
            return version;
        }

        PressureField(Class<?> valueType)
        {
            this.valueType = valueType;
            // Both constants get the same version, 3000000.
            this.version = 3000000;
        }
    }
}
