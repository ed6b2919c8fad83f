/*
 * Holds screen-on and keyguard-lock state as nullable Booleans written as SCREEN_ON and
 * SCREEN_LOCKED columns. Besides per-measurement instances there is one shared instance from
 * getInstance. setScreenOn and ScreenMeasurement write each new value to both, so the shared one
 * holds the latest value written through those paths. getSchedule turns screenOn into SCREEN_ON or
 * SCREEN_OFF, or into EMPTY when no value has been set.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.ContentValues;

import com.raltatia.datacollection.measurements.MeasurementTypes.MeasurementContext;
import com.raltatia.datacollection.measurements.interfaces.ContentSource;
import com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter;
import com.raltatia.datacollection.schedules.triggers.ConnectionState;
import com.raltatia.datacollection.utils.FieldDescriptor;
import com.raltatia.datacollection.utils.RecordWriter;

public final class ScreenData implements ContentValuesWriter, ContentSource
{
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ScreenData instance;
    private Boolean screenOn;
    /**
     * Package-private so ScreenMeasurement can set it; stays null when no KeyguardManager is
     * available.
     */
    Boolean screenLocked;

    public ScreenData()
    {
    }

    public final void setScreenOn(boolean screenOn)
    {
        this.screenOn = screenOn;
        // When called on the shared instance itself, both assignments hit the same object.
        ScreenData.getInstance().screenOn = screenOn;
    }

    public enum ScreenField implements FieldDescriptor
    {
        SCREEN_ON(3000000, Boolean.class),
        SCREEN_LOCKED(3007000, Boolean.class),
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

        ScreenField(int version, Class<?> valueType)
        {
            this.valueType = valueType;
            this.version = version;
        }
    }

    public final ConnectionState getSchedule()
    {
        // null means setScreenOn has never run on this object, so a fresh ScreenData reports
        // EMPTY; true maps to SCREEN_ON and false to SCREEN_OFF.
        if (screenOn == null)
        {
            return ConnectionState.EMPTY;
        }
        else if (screenOn)
        {
            return ConnectionState.SCREEN_ON;
        }
        else
        {
            return ConnectionState.SCREEN_OFF;
        }
    }


    public final ContentValues populate(ContentValues valuesToBeAddedTo)
    {
        for (FieldDescriptor fieldDescriptor: ScreenField.values())
        {
            RecordWriter.put(valuesToBeAddedTo, fieldDescriptor.getName(), getValue(fieldDescriptor));
        }
        return valuesToBeAddedTo;
    }

    public final ContentValues populateWithPrefix(ContentValues valuesToBeAddedTo, MeasurementContext priParams)
    {
        for (FieldDescriptor fieldName : ScreenField.values())
        {
            RecordWriter.put(valuesToBeAddedTo, fieldName.getName() + priParams.suffix, getValue(fieldName));
        }
        return valuesToBeAddedTo;
    }

    /**
     * Identity comparison suffices for enum constants; other descriptors give null.
     */
    private Object getValue(FieldDescriptor f)
    {
        if (f == ScreenField.SCREEN_ON)
        {
            return screenOn;
        }
        else if (f == ScreenField.SCREEN_LOCKED)
        {
            return screenLocked;
        }
        else
        {
            return null;
        }
    }

    public static ScreenData getInstance()
    {
        if (instance == null)
        {
            instance = new ScreenData();
        }
        return instance;
    }
}
