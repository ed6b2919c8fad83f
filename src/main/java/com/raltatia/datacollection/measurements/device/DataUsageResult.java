package com.raltatia.datacollection.measurements.device;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.net.TrafficStats;
import android.util.SparseArray;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.measurements.MeasurementTypes.MeasurementContext;
import com.raltatia.datacollection.measurements.interfaces.ContentSource;
import com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter;
import com.raltatia.datacollection.schedules.triggers.ConnectionState;
import com.raltatia.datacollection.utils.FieldDescriptor;
import com.raltatia.datacollection.utils.RecordWriter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-uid traffic at the start and end of a DataUsageMeasurement and the uid whose traffic grew
 * most. The columns hold that app's package and its bytes received and sent in between.
 */
public final class DataUsageResult implements ContentValuesWriter, ContentSource {

    long startTime;
    long endTime;
    final SparseArray<Map<String, Long>> startUsageByUid = new SparseArray<>();
    final SparseArray<Map<String, Long>> endUsageByUid = new SparseArray<>();
    int topUid = -1;
    String topPackageName;
    Map<String, Long> topStartUsage;
    Map<String, Long> topEndUsage;

    static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses() {
        ActivityManager am = (ActivityManager) AppContext.context.getSystemService(Context.ACTIVITY_SERVICE);
        return am == null ? null : am.getRunningAppProcesses();
    }

    static Map<String, Long> getUsageForUid(int uid) {
        Map<String, Long> usage = new HashMap<>();
        usage.put(UsageField.DT_APP_0_TOT_RX_BYTES.name(), TrafficStats.getUidRxBytes(uid));
        usage.put(UsageField.DT_APP_0_TOT_TX_BYTES.name(), TrafficStats.getUidTxBytes(uid));
        return usage;
    }

    private Object getFieldValue(UsageField field) {
        if (field == UsageField.DT_APP_0_PACKAGE) {
            return topPackageName;
        }
        if (topStartUsage == null || topEndUsage == null) {
            return null;
        }
        return topEndUsage.get(field.name()) - topStartUsage.get(field.name());
    }

    @Override
    public final ContentValues populate(ContentValues cv) {
        for (UsageField field : UsageField.values()) RecordWriter.put(cv, field.getName(), getFieldValue(field));
        return cv;
    }

    @Override
    public final ContentValues populateWithPrefix(ContentValues cv, MeasurementContext context) {
        for (UsageField field : UsageField.values()) RecordWriter.put(cv, field.getName() + context.suffix, getFieldValue(field));
        return cv;
    }

    @Override
    public final ConnectionState getSchedule() {
        return ConnectionState.EMPTY;
    }

    public enum UsageField implements FieldDescriptor {
        DT_APP_0_PACKAGE(String.class),
        DT_APP_0_TOT_RX_BYTES(Long.class),
        DT_APP_0_TOT_TX_BYTES(Long.class);

        private final Class<?> valueType;

        UsageField(Class<?> valueType) {
            this.valueType = valueType;
        }

        @Override
        public final String getName() {
            return name();
        }

        @Override
        public final Class<?> getValueType() {
            return valueType;
        }

        @Override
        public final int getVersion() {
            return 3000000;
        }
    }
}
