package com.raltatia.datacollection.measurements.device;

import android.content.ContentValues;

import com.raltatia.datacollection.measurements.MeasurementTypes.MeasurementContext;
import com.raltatia.datacollection.measurements.interfaces.ContentSource;
import com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter;
import com.raltatia.datacollection.schedules.ScheduleEvents.ConnectionState;
import com.raltatia.datacollection.utils.FieldDescriptor;
import com.raltatia.datacollection.utils.RecordWriter;

import java.sql.Time;
import java.util.List;

/**
 * A single-column record holding one millisecond timestamp. It never reports a connection state.
 */
public class TimeRecord implements ContentValuesWriter, ContentSource {

    /**
     * Milliseconds since the epoch, as set by TimeMeasurement. It is 0 if never assigned.
     */
    public long timestamp;

    @Override
    public final ContentValues writeTo(ContentValues cv) {
        for (TimeField field : TimeField.values()) RecordWriter.put(cv, field.getColumnName(), getFieldValue(field));
        return cv;
    }

    @Override
    public final ContentValues writeTo(ContentValues cv, MeasurementContext context) {
        // The context prefix is appended after the column name.
        for (TimeField field : TimeField.values()) RecordWriter.put(cv, field.getColumnName() + context.prefix, getFieldValue(field));
        return cv;
    }

    @Override
    public final ConnectionState getConnectionState() {
        return ConnectionState.EMPTY;
    }

    public static List<String> buildColumnNames (int position, int size, String separator, int defaultVersion) {
        return RecordWriter.buildColumnNames(position, size, separator, TimeField.values(), defaultVersion);
    }

    public static String getColumnNameAt (int position) {
        return RecordWriter.getColumnName(TimeField.values(), position);
    }

    /**
     * Only TIME has a value. Any other descriptor yields null.
     */
    private Object getFieldValue(FieldDescriptor field) {
        if (field == TimeField.TIME) {
            return timestamp;
        }
        return null;
    }

    public enum TimeField implements FieldDescriptor {
        /**
         * The declared value type is java.sql.Time, but the value written is the raw long from
         * timestamp.
         */
        TIME(Time.class);

        private Class valueType;
        private int minVersion;

        @Override
        public final String getColumnName() {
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
        public final int getMinVersion() { return 3000000;
        }
    }
}
