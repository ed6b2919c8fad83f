package com.raltatia.datacollection.measurements.device;

import android.content.ContentValues;
import android.net.ConnectivityManager;

import com.raltatia.datacollection.measurements.MeasurementTypes.MeasurementContext;
import com.raltatia.datacollection.measurements.interfaces.ContentSource;
import com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter;
import com.raltatia.datacollection.schedules.ScheduleEvents.ConnectionState;
import com.raltatia.datacollection.utils.FieldDescriptor;
import com.raltatia.datacollection.utils.RecordWriter;

import java.util.List;

public class ConnectivityRecord implements ContentValuesWriter, ContentSource {

    /**
     * -1 means no active network, or that setConnectionType was never called.
     */
    public Integer connectionType = -1;
    /**
     * Null until setConnectionType runs. null maps to ConnectionState.EMPTY.
     */
    public Boolean connected;

    @Override
    public final ContentValues writeTo(ContentValues cv) {
        for (ConnectivityField field : ConnectivityField.values()) RecordWriter.put(cv, field.getColumnName(), getFieldValue(field));
        return cv;
    }

    @Override
    public final ContentValues writeTo(ContentValues cv, MeasurementContext context) {
        for (ConnectivityField field : ConnectivityField.values()) RecordWriter.put(cv, field.getColumnName() + context.prefix, getFieldValue(field));
        return cv;
    }


    @Override
    public final ConnectionState getConnectionState() {
        if (connected == null) { return ConnectionState.EMPTY; }
        // Any non-Wi-Fi type, including mobile and -1, reports WIFI_DISCONNECTED.
        return connected ? ConnectionState.WIFI_CONNECTED : ConnectionState.WIFI_DISCONNECTED;
    }

    public static List<String> buildColumnNames (int position, int size, String separator, int defaultVersion) {
        return RecordWriter.buildColumnNames(position, size, separator, ConnectivityField.values(), defaultVersion);
    }

    public static String getColumnNameAt (int position) {
        return RecordWriter.getColumnName(ConnectivityField.values(), position);
    }

    public final void setConnectionType(int newType) {
        this.connectionType = newType;
        // Only TYPE_WIFI gives true. -1 or a mobile type gives false.
        this.connected = (connectionType == ConnectivityManager.TYPE_WIFI);
    }    

    /**
     * Only the type is written. connected feeds getConnectionState but is not a column.
     */
    private Object getFieldValue(FieldDescriptor field) {
        if (field == ConnectivityField.NETWORK_CONNECTION_TYPE) {
            return connectionType;
        }
        return null;
    }

    /**
     * The single column applies from version 3000000.
     */
    public enum ConnectivityField implements FieldDescriptor {
        NETWORK_CONNECTION_TYPE(Integer.class);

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

        ConnectivityField(Class valueType) {
            this.valueType = valueType;
            this.minVersion = 3000000;
        }

        @Override
        public final int getMinVersion() { return 3000000;
        }
    }
}
