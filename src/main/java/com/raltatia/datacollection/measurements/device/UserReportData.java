/*
 * Writes a fixed set of user-report columns with placeholder values. The class holds no state, so
 * getValue returns constants: false for the adjustment flags and 0 for the three _INT codes and
 * the manual coordinates. Every text field, along with RP_MAN_LOC_CONTEXT and RP_APPQOE_LAST_USED,
 * gets null. Both populate methods walk UserReportField in declaration order. Unlike the other
 * records here, getSchedule returns null rather than ConnectionState.EMPTY.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.ContentValues;

import com.raltatia.datacollection.measurements.MeasurementTypes.MeasurementContext;
import com.raltatia.datacollection.measurements.interfaces.ContentSource;
import com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter;
import com.raltatia.datacollection.schedules.triggers.ConnectionState;
import com.raltatia.datacollection.utils.FieldDescriptor;
import com.raltatia.datacollection.utils.RecordWriter;

public final class UserReportData implements ContentValuesWriter, ContentSource
{

    public UserReportData()
    {
    }

    private Object getValue(FieldDescriptor f)
    {
        // The cast throws ClassCastException for descriptors other than UserReportField, and a
        // null descriptor throws NullPointerException at the switch.
        switch ((UserReportField) f)
        {
            case RP_DETAIL:
                return null;
            case RP_DETAIL_ADJ:
                return Boolean.FALSE;
            case RP_APPQOE_ACTIVITY:
                return null;
            case RP_APPQOE_COMMENT:
                return null;
            case RP_APPQOE_EXPERIENCE:
                return null;
            case RP_APPQOE_LAST_USED:
                return null;
            case RP_APPQOE_PACKAGE:
                return null;
            case RP_CUST_QUESTION_ID:
                return null;
            case RP_CUST_QUESTION_TXT:
                return null;
            case RP_CUST_RESPONSE_ID:
                return null;
            case RP_CUST_RESPONSE_TXT:
                return null;
            case RP_LOC_ADJ:
                return Boolean.FALSE;
            case RP_MAN_LAT:
                // Manual coordinates are written as 0.0 doubles, matching their Double.class type.
                return 0d;
            case RP_MAN_LNG:
                return 0d;
            case RP_MAN_LOC_CONTEXT:
                return null;
            case RP_PROBLEM_SUBTYPE:
                return null;
            case RP_PROBLEM_SUBTYPE_INT:
                // Integer codes default to 0 while their text counterparts stay null.
                return 0;
            case RP_PROBLEM_TYPE:
                return null;
            case RP_PROBLEM_TYPE_INT:
                return 0;
            case RP_SENTIMENT:
                return null;
            case RP_SENTIMENT_INT:
                return 0;
            case RP_SENTIMENT_ADJ:
                return Boolean.FALSE;
        }
        // Required by the compiler because the switch has no default; every constant returns
        // earlier.
        return null;
    }

    /**
     * Versions fall into four groups: 3000000 for the first twelve fields, 3019000 for
     * RP_MAN_LOC_CONTEXT, 3022000 for the five RP_APPQOE fields and 3024000 for the four RP_CUST
     * fields.
     */
    public static enum UserReportField implements FieldDescriptor {
        RP_PROBLEM_TYPE(3000000, String.class),
        RP_PROBLEM_TYPE_INT(3000000, Integer.class),
        RP_PROBLEM_SUBTYPE(3000000, String.class),
        RP_PROBLEM_SUBTYPE_INT(3000000, Integer.class),
        RP_SENTIMENT_ADJ(3000000, Boolean.class),
        RP_SENTIMENT(3000000, String.class),
        RP_SENTIMENT_INT(3000000, Integer.class),
        RP_DETAIL_ADJ(3000000, Boolean.class),
        RP_DETAIL(3000000, String.class),
        RP_LOC_ADJ(3000000, Boolean.class),
        RP_MAN_LAT(3000000, Double.class),
        RP_MAN_LNG(3000000, Double.class),
        /**
         * Declared as Integer, but getValue writes null for it, like RP_APPQOE_LAST_USED.
         */
        RP_MAN_LOC_CONTEXT(3019000, Integer.class),
        RP_APPQOE_PACKAGE(3022000, String.class),
        RP_APPQOE_ACTIVITY(3022000, String.class),
        RP_APPQOE_LAST_USED(3022000, Integer.class),
        RP_APPQOE_EXPERIENCE(3022000, String.class),
        RP_APPQOE_COMMENT(3022000, String.class),
        RP_CUST_QUESTION_ID(3024000, String.class),
        RP_CUST_QUESTION_TXT(3024000, String.class),
        RP_CUST_RESPONSE_ID(3024000, String.class),
        RP_CUST_RESPONSE_TXT(3024000, String.class),
        ;

        private int version;

        private final Class valueType;

        public final String getName()
        {
            return name();
        }

        public final Class getValueType()
        {
            return valueType;
        }

        public final int getVersion()
        {
            return version;
        }

        UserReportField(int version, Class cl)
        {
            this.valueType = cl;
            this.version = version;
        }

    }

    /**
     * Returns null rather than ConnectionState.EMPTY, so callers get no schedule object at all.
     */
    public final ConnectionState getSchedule()
    {
        return null;
    }

    public final ContentValues populate(ContentValues valuesToBeAddedTo)
    {
        // Columns are written in declaration order, starting with RP_PROBLEM_TYPE.
        for (FieldDescriptor fieldDescriptor: UserReportField.values())
        {
            RecordWriter.put(valuesToBeAddedTo, fieldDescriptor.getName(), getValue(fieldDescriptor));
        }
        return valuesToBeAddedTo;
    }

    public final ContentValues populateWithPrefix(ContentValues valuesToBeAddedTo, MeasurementContext priParams)
    {
        for (FieldDescriptor fieldDescriptor: UserReportField.values())
        {
            // Each column name gets the context suffix appended; for example, RP_SENTIMENT_INT
            // with _2 becomes RP_SENTIMENT_INT_2.
            RecordWriter.put(valuesToBeAddedTo, fieldDescriptor.getName() + priParams.suffix, getValue(fieldDescriptor));
        }
        return valuesToBeAddedTo;
    }
};
