/*
 * Gathers SIM subscription details from SubscriptionManager and writes them as SB_* columns. All
 * reading happens at construction: loadSubscriptions counts the active subscriptions and builds a
 * JSON array of MCC+MNC strings. The two-argument constructor also resolves one active
 * subscription through SubscriptionResolver and keeps its id. populate and populateWithPrefix call
 * getFieldValue for each SimInfoField, which reads only these stored values plus the current
 * default-subscription ids. Anything that could not be read stays null or zero and is written that
 * way.
 */
package com.raltatia.datacollection.measurements.device;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.measurements.MeasurementTypes.MeasurementContext;
import com.raltatia.datacollection.measurements.interfaces.ContentSource;
import com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter;
import com.raltatia.datacollection.permissions.PermissionChecker;
import com.raltatia.datacollection.schedules.triggers.ConnectionState;
import com.raltatia.datacollection.utils.FieldDescriptor;
import com.raltatia.datacollection.utils.RecordWriter;
import com.raltatia.datacollection.utils.SubscriptionResolver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A class for collecting and processing basic sim info 
 */

public final class SimInfoRecord implements ContentValuesWriter, ContentSource {

    /**
     * Each constant pairs a column with a minimum version value and a value type; the first two
     * carry 3000000 and the rest 3021000, returned by getVersion.
     */
    public enum SimInfoField implements FieldDescriptor {
        SB_ACTIVE_COUNT(3000000, Integer.class),
        SB_MCCMNC_LIST(3000000, JSONObject.class),

        SB_ID (3021000, Integer.class),
        SB_IS_DEFAULT_SIM (3021000, Boolean.class),
        SB_IS_VOICE_SIM (3021000, Boolean.class),
        SB_IS_DATA_SIM (3021000, Boolean.class),
        SB_IS_SMS_SIM (3021000, Boolean.class),
        SB_DATA_ROAMING (3021000, Integer.class),
        SB_CARRIER_NAME (3021000, String.class),
        SB_DISPLAY_NAME (3021000, String.class),
        SB_NETWORK_ID (3021000, String.class),
        SB_SLOT_INDEX (3021000, Integer.class);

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

        SimInfoField(int minVersion, Class valueType) {
            this.minVersion = minVersion;
            this.valueType = valueType;
        }

        @Override
        public final int getVersion() {
            return minVersion;
        }
    }

    // private values
    private int subscriptionCount;
    /**
     * Cleared at the end of loadSubscriptions, so after construction it is null or empty.
     */
    private List<SubscriptionInfo> subscriptions;
    /**
     * JSON array text, or null when no subscription was listed; getFieldValue writes "" in that
     * case.
     */
    private String mccMncList;
    /**
     * Set only by the two-argument constructor on API 22 and later, and only when the resolver
     * returns a subscription; otherwise every per-subscription column is null.
     */
    private SubscriptionInfo activeSubscription;
    /**
     * Boxed so that null can mean unresolved; the default-SIM checks then return null.
     */
    private Integer subscriptionId;

    // init methods
    public SimInfoRecord(SubscriptionManager subscriptionManager) {
        loadSubscriptions(subscriptionManager);
    }

    public SimInfoRecord(SubscriptionManager subscriptionManager, TelephonyManager telephonyManager) {

        loadSubscriptions(subscriptionManager);

        // Resolution uses the API 22 subscription classes, so older releases skip it and keep
        // activeSubscription and subscriptionId null.
        if (Build.VERSION.SDK_INT >= 22) {
            PermissionChecker mPermissionChecker = PermissionChecker.getInstance();
            SubscriptionResolver subscriptionResolver = new SubscriptionResolver(mPermissionChecker, subscriptionManager);
            activeSubscription = subscriptionResolver.resolve(telephonyManager);
            if (activeSubscription != null) subscriptionId = activeSubscription.getSubscriptionId();
        }
    }

    @TargetApi ( Build.VERSION_CODES.LOLLIPOP_MR1 )
    private void loadSubscriptions(SubscriptionManager subscriptionManager) {
        // Both guards return early, leaving the count at 0 and the JSON list null.
        if (subscriptionManager == null) return;
        if (!PermissionChecker.getInstance().isGranted(Manifest.permission.READ_PHONE_STATE)) return;

        subscriptionCount = subscriptionManager.getActiveSubscriptionInfoCount();
        List<String> mccMncArray = new ArrayList<>();
        subscriptions = subscriptionManager.getActiveSubscriptionInfoList();
        // A null list leaves mccMncList null, while subscriptionCount keeps the value already
        // read.
        if (subscriptions == null) return;
        for(SubscriptionInfo subscriptionInfo : subscriptions) {
            // Joins the two codes as text, one entry per subscription in list order; for example,
            // MCC 310 and MNC 260 give "310260".
            mccMncArray.add(subscriptionInfo.getMcc() + String.valueOf(subscriptionInfo.getMnc()));
        }

        if (mccMncArray.size() > 0) {
            // With two SIMs this gives text such as ["310260","23410"].
            mccMncList = new JSONArray(mccMncArray).toString();
        }

        // After this, only the count and the JSON text stay with the record.
        subscriptions.clear();
    }

    // inherited methods
    @Override
    public final ConnectionState getSchedule() {
        // Returns EMPTY whatever was read.
        return ConnectionState.EMPTY;
    }

    @Override
    public final ContentValues populate(ContentValues cv) {
        // Writes all twelve columns on every call, including those whose value is null.
        for (SimInfoField field : SimInfoField.values()) RecordWriter.put(cv, field.getName(), getFieldValue(field));
        return cv;
    }

    @Override
    public final ContentValues populateWithPrefix(ContentValues cv, MeasurementContext context) {
        // The context suffix is appended after the column name, e.g. SB_ID followed by the suffix.
        for (SimInfoField field : SimInfoField.values()) RecordWriter.put(cv, field.getName() + context.suffix, getFieldValue(field));
        return cv;
    }

    // private methods
    private Object getFieldValue(FieldDescriptor field) {
        // The cast needs a SimInfoField; any other FieldDescriptor would throw ClassCastException.
        switch ((SimInfoField) field) {
            case SB_MCCMNC_LIST: {
                // Returns an empty string instead of null, so this column never gets a null value.
                return (mccMncList == null) ? "" : mccMncList;
            }
            case SB_ACTIVE_COUNT: {
                // Auto-boxed int; it is 0 when loading was skipped.
                return subscriptionCount;
            }
            case SB_ID : {
                return subscriptionId;
            }
            case SB_IS_DATA_SIM : {
                // The static default-subscription getters are used only from API 24 on, so earlier
                // releases report null.
                if (isApi24OrLater()) {
                    if (subscriptionId == null) return null;
                    // Comparing an int with an Integer unboxes subscriptionId, so the ids are
                    // compared by value; a default data id of 2 and a subscriptionId of 2 give
                    // true.
                    return SubscriptionManager.getDefaultDataSubscriptionId() == subscriptionId;
                } 
                return null;
            }
            // Uses the same pattern as the data check, compared against the general default
            // subscription.
            case SB_IS_DEFAULT_SIM : {
                if (isApi24OrLater()) {
                    if (subscriptionId == null) return null;
                    return SubscriptionManager.getDefaultSubscriptionId() == subscriptionId;
                } 
                return null;
            }
            case SB_IS_SMS_SIM : {
                if (isApi24OrLater()) {
                    if (subscriptionId == null) return null;
                    return SubscriptionManager.getDefaultSmsSubscriptionId() == subscriptionId;
                } 
                return null;
            }
            case SB_IS_VOICE_SIM : {
                if (isApi24OrLater()) {
                    if (subscriptionId == null) return null;
                    return SubscriptionManager.getDefaultVoiceSubscriptionId() == subscriptionId;
                } 
                return null;
            }
            case SB_DATA_ROAMING : {
                if (activeSubscription == null) return null;
                // The roaming setting is an int and is stored in the Integer column.
                return activeSubscription.getDataRoaming();
            }
            case SB_CARRIER_NAME : {
                if (activeSubscription == null) return null;
                return activeSubscription.getCarrierName();
            } 
            case SB_DISPLAY_NAME : {
                if (activeSubscription == null) return null;
                return activeSubscription.getDisplayName();
            } 
            case SB_NETWORK_ID : {
                if (activeSubscription == null) return null;
                // Uses the same MCC+MNC joining as the list entries, so when the resolved
                // subscription is in the active list this value matches one entry of
                // SB_MCCMNC_LIST.
                return String.valueOf(activeSubscription.getMcc() + String.valueOf(activeSubscription.getMnc()));
            }
            case SB_SLOT_INDEX : {
                if (activeSubscription == null) return null;
                return activeSubscription.getSimSlotIndex();
            } 
        }
        // Java requires a return after a switch on an enum; each of the twelve constants has its
        // own case, so each one returns above.
        return null;
    }

    // static methods
    private static boolean isApi24OrLater() {
        return (Build.VERSION.SDK_INT >= 24);
    }
}
