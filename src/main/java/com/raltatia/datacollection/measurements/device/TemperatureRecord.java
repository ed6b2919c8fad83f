/*
 * Maps a temperature sensor reading onto two columns. SensorData supplies the value and accuracy
 * fields and, through getFields and getValue, writes each TemperatureField. The static helpers
 * give RecordWriter the same field list to build column names.
 */
package com.raltatia.datacollection.measurements.device;

import com.raltatia.datacollection.utils.FieldDescriptor;
import com.raltatia.datacollection.utils.RecordWriter;

import java.util.List;

public final class TemperatureRecord extends SensorData {

    @Override
    final Object getValue(FieldDescriptor field) {
        // value and accuracy are inherited from SensorData; the cast needs a TemperatureField.
        switch ((TemperatureField) field) {
            case TEMPERATURE: {
                return value;
            }
            case TEMPERATURE_ACC: {
                // The accuracy column holds the sensor's accuracy level as an Integer.
                return accuracy;
            }
        }
        // Each of the two constants returns above, so only a field missing from the switch reaches
        // this line.
        return null;
    }

    @Override
    final FieldDescriptor[] getFields() {
        // The declaration order, TEMPERATURE then TEMPERATURE_ACC, sets the order in which fields
        // are visited.
        return TemperatureField.values();
    }

    public static List<String> buildColumnNames (int position, int size, String separator, int defaultVersion) {
        return RecordWriter.createTableStatements(position, size, separator, TemperatureField.values(), defaultVersion);
    }

    public static String getColumnNameAt (int position) {
        return RecordWriter.getColumns(TemperatureField.values(), position);
    }

    /**
     * Both columns apply from version 3000000. getVersion returns the constant, not the stored
     * field.
     */
    public enum TemperatureField implements FieldDescriptor {
        TEMPERATURE(Float.class),
        TEMPERATURE_ACC(Integer.class);

        private Class valueType;
        private int minVersion;

        @Override
        public final String getName() {
            return this.name();
        }

        @Override
        public final Class getValueType() {
            return valueType;
        }

        TemperatureField(Class valueType) {
            this.valueType = valueType;
            this.minVersion = 3000000;
        }

        @Override
        public final int getVersion() { return 3000000;
        }
    }
}
