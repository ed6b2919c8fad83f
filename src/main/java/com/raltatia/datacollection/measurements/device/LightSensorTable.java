/*
 * Defines the two columns of a light-sensor record: the reading as a Float and its accuracy as an
 * Integer. getValue maps each column to the inherited value and accuracy fields. The static
 * helpers pass the column enum to RecordWriter to build table statements and column text.
 */
package com.raltatia.datacollection.measurements.device;

import com.raltatia.datacollection.utils.FieldDescriptor;
import com.raltatia.datacollection.utils.RecordWriter;

import java.util.List;

public final class LightSensorTable extends SensorData {

    @Override
    final FieldDescriptor[] getFields() {
        return LightColumn.values();
    }

    @Override
    final Object getValue(FieldDescriptor field) {
        // The cast expects a LightColumn; any other FieldDescriptor throws ClassCastException.
        switch ((LightColumn) field) {
            case LIGHT:
                return value;
            case LIGHT_ACC:
                return accuracy;
        }

        return null;
    }

    public enum LightColumn implements FieldDescriptor {
        LIGHT(Float.class),
        LIGHT_ACC(Integer.class);

        private int      version;
        private Class<?> valueType;

        @Override
        public final String getName() {
            return name();
        }

        @Override
        public final Class getValueType() {
            return valueType;
        }

        LightColumn(Class<?> valueType) {
            this.valueType = valueType;
            // Every column gets the same version, 3000000, since the constructor takes no version.
            version = 3000000;
        }

        @Override
        public final int getVersion() {
            return version;
        }
    }

    public static List<String> createTableStatements(int type, int dbVersion, String table, int version) {
        // The column list handed to RecordWriter is the enum in order: LIGHT, then LIGHT_ACC.
        return RecordWriter.createTableStatements(type, dbVersion, table, LightColumn.values(),
                version);
    }

    public static String getColumnName(int columnIndex) {
        return RecordWriter.getColumns(LightColumn.values(), columnIndex);
    }

}
