/*
 * Holds one connectivity sample and turns it into ContentValues columns and a schedule state.
 * setConnectionType stores the network type and derives connected from it. populate and
 * populateWithPrefix write each ConnectivityField by name, the latter with the context suffix
 * appended, while getSchedule reads only connected. The static helpers hand this field list to
 * RecordWriter to build columns.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.ContentValues;
import android.net.ConnectivityManager;

import com.raltatia.datacollection.measurements.MeasurementTypes.MeasurementContext;
import com.raltatia.datacollection.measurements.interfaces.ContentSource;
import com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter;
import com.raltatia.datacollection.schedules.triggers.ConnectionState;
import com.raltatia.datacollection.utils.FieldDescriptor;
import com.raltatia.datacollection.utils.RecordWriter;

import java.util.List;

public class ConnectivityRecord implements ContentValuesWriter, ContentSource {

    /**
     * Defaults to -1, the same value ConnectivityMeasurement sets when there is no active network.
     */
    public Integer connectionType = -1;
    /**
     * Null until setConnectionType runs; getSchedule maps that null to EMPTY.
     */
    public Boolean connected;

    @Override
    public final ContentValues populate(ContentValues cv) {
        for (ConnectivityField field : ConnectivityField.values()) RecordWriter.put(cv, field.getName(), getFieldValue(field));
        return cv;
    }

    @Override
    public final ContentValues populateWithPrefix(ContentValues cv, MeasurementContext context) {
        // With a suffix such as "_A", the column becomes NETWORK_CONNECTION_TYPE_A.
        for (ConnectivityField field : ConnectivityField.values()) RecordWriter.put(cv, field.getName() + context.suffix, getFieldValue(field));
        return cv;
    }


    @Override
    public final ConnectionState getSchedule() {
        if (connected == null) { return ConnectionState.EMPTY; }
        // Unboxes connected: true gives WIFI_CONNECTED and false gives WIFI_DISCONNECTED.
        return connected ? ConnectionState.WIFI_CONNECTED : ConnectionState.WIFI_DISCONNECTED;
    }

    public static List<String> buildColumnNames (int position, int size, String separator, int defaultVersion) {
        // Passes the ConnectivityField constants to RecordWriter, so adding a constant adds a
        // column here as well.
        return RecordWriter.createTableStatements(position, size, separator, ConnectivityField.values(), defaultVersion);
    }

    public static String getColumnNameAt (int position) {
        return RecordWriter.getColumns(ConnectivityField.values(), position);
    }

    public final void setConnectionType(int newType) {
        this.connectionType = newType;
        // Only TYPE_WIFI counts as connected, so a mobile type or -1 both give false and
        // getSchedule reports WIFI_DISCONNECTED.
        this.connected = (connectionType == ConnectivityManager.TYPE_WIFI);
    }    

    /**
     * Only the type is written. connected feeds getSchedule but is not a column.
     */
    private Object getFieldValue(FieldDescriptor field) {
        if (field == ConnectivityField.NETWORK_CONNECTION_TYPE) {
            return connectionType;
        }
        return null;
    }

    /**
     * Has a single column; populate and the column helpers go through values() in declaration
     * order.
     */
    public enum ConnectivityField implements FieldDescriptor {
        NETWORK_CONNECTION_TYPE(Integer.class);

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

        ConnectivityField(Class valueType) {
            this.valueType = valueType;
            this.minVersion = 3000000;
        }

        @Override
        public final int getVersion() { return 3000000;
        }
    }
}
