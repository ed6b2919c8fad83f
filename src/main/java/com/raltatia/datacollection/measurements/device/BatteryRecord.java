package com.raltatia.datacollection.measurements.device;

import android.content.ContentValues;
import android.content.Intent;
import android.os.BatteryManager;

import com.raltatia.datacollection.measurements.MeasurementTypes.MeasurementContext;
import com.raltatia.datacollection.measurements.interfaces.ContentSource;
import com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter;
import com.raltatia.datacollection.schedules.triggers.ConnectionState;
import com.raltatia.datacollection.utils.FieldDescriptor;
import com.raltatia.datacollection.utils.RecordWriter;

/**
 * Battery values from a BATTERY_CHANGED intent; a null intent leaves them null.
 */
public class BatteryRecord implements ContentValuesWriter, ContentSource {

    int plugged;
    private Integer level;
    private Integer scale;
    private Integer status;
    private Integer temperature;
    private Integer pluggedValue;

    public final void update(Intent intent) {
        if (intent == null) {
            return;
        }
        level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
        plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        pluggedValue = plugged;
    }

    @Override
    public final ContentValues populate(ContentValues cv) {
        for (BatteryField field : BatteryField.values()) RecordWriter.put(cv, field.getName(), getFieldValue(field));
        return cv;
    }

    @Override
    public final ContentValues populateWithPrefix(ContentValues cv, MeasurementContext context) {
        for (BatteryField field : BatteryField.values()) RecordWriter.put(cv, field.getName() + context.suffix, getFieldValue(field));
        return cv;
    }

    @Override
    public ConnectionState getSchedule() {
        return ConnectionState.EMPTY;
    }

    private Object getFieldValue(BatteryField field) {
        switch (field) {
            case BATTERY_LEVEL:
                return level;
            case BATTERY_SCALE:
                return scale;
            case BATTERY_PLUGGED:
                return pluggedValue;
            case BATTERY_STATUS:
                return status;
            case BATTERY_TEMPERATURE:
                return temperature;
        }
        return null;
    }

    public enum BatteryField implements FieldDescriptor {
        BATTERY_LEVEL,
        BATTERY_SCALE,
        BATTERY_PLUGGED,
        BATTERY_STATUS,
        BATTERY_TEMPERATURE;

        @Override
        public final String getName() {
            return name();
        }

        @Override
        public final Class<?> getValueType() {
            return Integer.class;
        }

        @Override
        public final int getVersion() {
            return 3000000;
        }
    }
}
