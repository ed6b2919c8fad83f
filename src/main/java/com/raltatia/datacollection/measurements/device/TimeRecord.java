/*
 * Holds a single long timestamp and writes it as the TIME column. populate and populateWithPrefix
 * visit each TimeField and take its value from getFieldValue. getSchedule returns EMPTY regardless
 * of the timestamp, and the static helpers pass TimeField to RecordWriter to build columns.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.ContentValues;

import com.raltatia.datacollection.measurements.MeasurementTypes.MeasurementContext;
import com.raltatia.datacollection.measurements.interfaces.ContentSource;
import com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter;
import com.raltatia.datacollection.schedules.triggers.ConnectionState;
import com.raltatia.datacollection.utils.FieldDescriptor;
import com.raltatia.datacollection.utils.RecordWriter;

import java.sql.Time;
import java.util.List;

public class TimeRecord implements ContentValuesWriter, ContentSource {

    /**
     * Public and set directly by TimeMeasurement; it stays 0 if never set.
     */
    public long timestamp;

    @Override
    public final ContentValues populate(ContentValues cv) {
        // Writes the one TIME column, with the timestamp boxed as a Long.
        for (TimeField field : TimeField.values()) RecordWriter.put(cv, field.getName(), getFieldValue(field));
        return cv;
    }

    @Override
    public final ContentValues populateWithPrefix(ContentValues cv, MeasurementContext context) {
        // The context suffix is appended after the column name.
        for (TimeField field : TimeField.values()) RecordWriter.put(cv, field.getName() + context.suffix, getFieldValue(field));
        return cv;
    }

    @Override
    public final ConnectionState getSchedule() {
        return ConnectionState.EMPTY;
    }

    public static List<String> buildColumnNames (int position, int size, String separator, int defaultVersion) {
        return RecordWriter.createTableStatements(position, size, separator, TimeField.values(), defaultVersion);
    }

    public static String getColumnNameAt (int position) {
        // Delegates to RecordWriter with the single-element TimeField array; which positions are
        // valid is decided there.
        return RecordWriter.getColumns(TimeField.values(), position);
    }

    private Object getFieldValue(FieldDescriptor field) {
        if (field == TimeField.TIME) {
            return timestamp;
        }
        return null;
    }

    public enum TimeField implements FieldDescriptor {
        TIME(Time.class);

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

        TimeField(Class valueType) {
            this.valueType = valueType;
            this.minVersion = 3000000;
        }

        @Override
        public final int getVersion() { return 3000000;
        }
    }
}
