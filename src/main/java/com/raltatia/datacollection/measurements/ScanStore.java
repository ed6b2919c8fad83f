package com.raltatia.datacollection.measurements;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.measurements.device.BatteryRecord;
import com.raltatia.datacollection.measurements.device.ConnectivityRecord;
import com.raltatia.datacollection.measurements.device.DataUsageResult;
import com.raltatia.datacollection.measurements.device.PublicIpData;
import com.raltatia.datacollection.measurements.device.ScreenData;
import com.raltatia.datacollection.measurements.device.TimeRecord;
import com.raltatia.datacollection.measurements.device.WifiScanRecord;
import com.raltatia.datacollection.measurements.device.WifiStateRecord;
import com.raltatia.datacollection.routines.RoutineManager;
import com.raltatia.datacollection.utils.FieldDescriptor;
import com.raltatia.datacollection.utils.RecordWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SDK's database: table core holds one row per routine run, table wifi_scan the scan results.
 * Columns come from the records' field enums.
 */
public final class ScanStore extends SQLiteOpenHelper {

    public static final String CORE_TABLE = "core";
    public static final String WIFI_SCAN_TABLE = "wifi_scan";
    /**
     * The highest column version among the tables' fields.
     */
    static final int VERSION = 3029000;

    public static SQLiteDatabase database;

    private ScanStore(Context context) {
        super(context, "raltatia_measurements.db", null, VERSION);
    }

    public static synchronized void ensureOpen() {
        if (database == null || !database.isOpen()) {
            database = new ScanStore(AppContext.context).getWritableDatabase();
        }
    }

    static FieldDescriptor[] coreFields() {
        List<FieldDescriptor> fields = new ArrayList<>();
        fields.addAll(Arrays.asList(RoutineManager.RoutineField.values()));
        fields.addAll(Arrays.asList(TimeRecord.TimeField.values()));
        fields.addAll(Arrays.asList(ScreenData.ScreenField.values()));
        fields.addAll(Arrays.asList(BatteryRecord.BatteryField.values()));
        fields.addAll(Arrays.asList(WifiStateRecord.WifiStateField.values()));
        fields.addAll(Arrays.asList(ConnectivityRecord.ConnectivityField.values()));
        fields.addAll(Arrays.asList(PublicIpData.PublicIpField.values()));
        fields.addAll(Arrays.asList(DataUsageResult.UsageField.values()));
        return fields.toArray(new FieldDescriptor[0]);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        onUpgrade(db, 0, VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        List<String> statements = new ArrayList<>();
        statements.addAll(RecordWriter.createTableStatements(0, oldVersion, CORE_TABLE, coreFields(), newVersion));
        statements.addAll(RecordWriter.createTableStatements(0, oldVersion, WIFI_SCAN_TABLE, WifiScanRecord.WifiScanField.values(), newVersion));
        for (String statement : statements) {
            db.execSQL(statement);
        }
    }
}
