/*
 * Reports whether the app holds three Android permissions (coarse location, fine location and
 * phone state) as one column each. Both populate methods walk PermissionField in declaration order
 * and ask getPermissionValue for each value. That method queries the PermissionChecker singleton
 * at write time, so the record holds no state and reflects permissions as they are when it is
 * written. The object never triggers a schedule change.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.ContentValues;

import com.raltatia.datacollection.measurements.MeasurementTypes.MeasurementContext;
import com.raltatia.datacollection.measurements.interfaces.ContentSource;
import com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter;
import com.raltatia.datacollection.permissions.PermissionChecker;
import com.raltatia.datacollection.schedules.triggers.ConnectionState;
import com.raltatia.datacollection.utils.FieldDescriptor;
import com.raltatia.datacollection.utils.RecordWriter;

public final class PermissionData implements ContentValuesWriter, ContentSource
{
    /**
     * Package-private, so only code in this package creates these records.
     */
    PermissionData()
    {
    }

    public enum PermissionField implements FieldDescriptor
    {
        PM_ACCESS_COARSE_LOCATION(Integer.class),
        PM_ACCESS_FINE_LOCATION(Integer.class),
        PM_READ_PHONE_STATE(Integer.class),
        ;

        private final Class<?> valueType;

        /**
         * Every constant keeps this same version value, since the constructor does not set it.
         */
        private int version = 3015000;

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

        PermissionField(Class<?> valueType)
        {
            this.valueType = valueType;
        }
    }

    public final ConnectionState getSchedule()
    {
        return ConnectionState.EMPTY;
    }

    public final ContentValues populate(ContentValues valuesToBeAddedTo)
    {
        for (FieldDescriptor fieldDescriptor : PermissionField.values())
        {
            RecordWriter.put(valuesToBeAddedTo, fieldDescriptor.getName(), getPermissionValue(fieldDescriptor));
        }
        return valuesToBeAddedTo;
    }

    public final ContentValues populateWithPrefix(ContentValues values, MeasurementContext measurementContext)
    {
        for (FieldDescriptor fieldDescriptor : PermissionField.values())
        {
            // Column names get the context suffix appended; for example, PM_READ_PHONE_STATE with
            // suffix _2 becomes PM_READ_PHONE_STATE_2.
            RecordWriter.put(values, fieldDescriptor.getName() + measurementContext.suffix, getPermissionValue(fieldDescriptor));
        }
        return values;
    }

    private static Object getPermissionValue(FieldDescriptor fieldName)
    {
        PermissionChecker permissionChecker = PermissionChecker.getInstance();
        // The cast only succeeds for PermissionField constants and any other FieldDescriptor
        // throws ClassCastException, so the default branch cannot be reached from the populate
        // loops.
        switch ((PermissionField) fieldName)
        {
            case PM_ACCESS_COARSE_LOCATION:
                return permissionChecker.checkPermission("android.permission.ACCESS_COARSE_LOCATION");
            case PM_ACCESS_FINE_LOCATION:
                return permissionChecker.checkPermission("android.permission.ACCESS_FINE_LOCATION");
            case PM_READ_PHONE_STATE:
                return permissionChecker.checkPermission("android.permission.READ_PHONE_STATE");
            default:
                return null;
        }
    }
}
