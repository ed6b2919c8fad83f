/*
 * Maps a proximity sensor reading onto two columns. getFields hands ProximityField to SensorData's
 * populate loops, and getValue returns the inherited value for PROXIMITY and accuracy for
 * PROXIMITY_ACC. The static helpers give RecordWriter the same enum, so schema statements and
 * column names line up with what is written.
 */
package com.raltatia.datacollection.measurements.device;

import java.util.List;

import com.raltatia.datacollection.utils.FieldDescriptor;
import com.raltatia.datacollection.utils.RecordWriter;

public final class ProximityData extends SensorData
{
    public ProximityData()
    {
    }

    public static List<String> buildValueList(int index, int suffix, String separator, int depth)
    {
        return RecordWriter.createTableStatements(index, suffix, separator, ProximityField.values(), depth);
    }

    public static String valueName(int index)
    {
        return RecordWriter.getColumns(ProximityField.values(), index);
    }

    final FieldDescriptor[] getFields()
    {
        return ProximityField.values();
    }

    final Object getValue(FieldDescriptor f)
    {
        // Any descriptor that is not a ProximityField fails this cast with ClassCastException.
        switch ((ProximityField) f)
        {
        case PROXIMITY:
            return value;
        case PROXIMITY_ACC:
            return accuracy;
        default:
            return null;
        }
    }

    public enum ProximityField implements FieldDescriptor
    {
        PROXIMITY(Float.class),
        PROXIMITY_ACC(Float.class),
        ;

        private final Class valueType;

        /**
         * Both fields share this version, 3025000, as the constructor leaves it untouched.
         */
        private int version = 3025000;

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

        ProximityField(Class valueType)
        {
            this.valueType = valueType;
        }
    }
}
