/*
 * Holds the Wi-Fi on/off state as one WIFI_ON column and a WIFI_ON or WIFI_OFF schedule state.
 * Each setWifiOn writes the value to this record and to a static shared instance created by the
 * first getInstance call, so the shared instance holds the value from the last setWifiOn call on
 * any record. populate and populateWithPrefix write the WIFI_ON field by name, the latter with the
 * context suffix appended.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.ContentValues;

import com.raltatia.datacollection.measurements.MeasurementTypes.MeasurementContext;
import com.raltatia.datacollection.measurements.interfaces.ContentSource;
import com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter;
import com.raltatia.datacollection.schedules.triggers.ConnectionState;
import com.raltatia.datacollection.utils.FieldDescriptor;
import com.raltatia.datacollection.utils.RecordWriter;

public final class WifiStateRecord implements ContentValuesWriter, ContentSource {

    /**
     * Created lazily by getInstance and updated by every setWifiOn.
     */
    private static WifiStateRecord instance;

    /**
     * Null until setWifiOn runs; in that state getSchedule gives EMPTY and the column value is
     * null.
     */
    private Boolean wifiOn;

    @Override
    public final ContentValues populate(ContentValues cv) {
        for (WifiStateField field : WifiStateField.values()) RecordWriter.put(cv, field.getName(), getFieldValue(field));
        return cv;
    }

    @Override
    public final ContentValues populateWithPrefix(ContentValues cv, MeasurementContext context) {
        for (WifiStateField field : WifiStateField.values()) RecordWriter.put(cv, field.getName() + context.suffix, getFieldValue(field));
        return cv;
    }

    @Override
    public final ConnectionState getSchedule() {

        if (wifiOn == null) return ConnectionState.EMPTY;

        // Unboxes wifiOn: true gives WIFI_ON and false gives WIFI_OFF.
        return wifiOn ? ConnectionState.WIFI_ON : ConnectionState.WIFI_OFF;
    }

    public final void setWifiOn(boolean wifiOn) {
        this.wifiOn = wifiOn;
        // When called on the shared instance itself, this writes the same field a second time.
        getInstance().wifiOn = wifiOn;
    }

    private Object getFieldValue(FieldDescriptor field) {
        if (field == WifiStateField.WIFI_ON) {
            return wifiOn;
        }
        return null;
    }

    public static WifiStateRecord getInstance() {
        if (instance == null) {
            instance = new WifiStateRecord();
        }
        return instance;
    }

    public enum WifiStateField implements FieldDescriptor {
        WIFI_ON(Boolean.class);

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

        WifiStateField(Class valueType) {
            this.valueType = valueType;
            // The column's version value is 3009000, above the 3000000 used by the other
            // single-column records in this package.
            this.minVersion = 3009000;
        }

        @Override
        public final int getVersion() { return 3009000;
        }
    }
}
