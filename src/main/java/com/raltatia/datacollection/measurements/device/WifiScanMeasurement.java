/*
 * Reads Wi-Fi scan results and either hands them to callers as a list or inserts them as rows into
 * the wifi_scan table. start needs location permission. It keeps the instruction, gets the
 * WifiManager and updates the stored last-scan time. For a scheduled instruction it also sets a
 * one-shot Timer that, after getIntervalMs, inserts each record from getScanResults into
 * ScanStore. getScanResults wraps each current result with the kept instruction and calls finish,
 * and a single shared instance comes from getInstance.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.ContentValues;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.config.AppConfig;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementTypes.MeasurementType;
import com.raltatia.datacollection.measurements.ScanStore;
import com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter;
import com.raltatia.datacollection.measurements.interfaces.SingleMeasurement;
import com.raltatia.datacollection.permissions.PermissionChecker;
import com.raltatia.datacollection.utils.PreferenceStore;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WifiScanMeasurement extends BaseMeasurement implements SingleMeasurement {


    /**
     * Set only by start after its permission check; getScanResults depends on both.
     */
    private WifiManager wifiManager;
    private MeasurementInstruction instruction;

    @Override
    public final MeasurementType getType() {
        return MeasurementType.WIFI_SCAN;
    }

    /**
     * Stores the current time as the last scan time when scanning is enabled in the config
     * and the configured interval has passed since the stored time.
     */
    static void saveLastScanTime(WifiManager manager) {

        if (manager == null || !PermissionChecker.getInstance().canScanWifi()) return;

        boolean canUpdate = false;
        long now = System.currentTimeMillis();

        // canUpdate starts false, so the |= leaves it equal to the right side. With a 60000 ms
        // interval and a stored time of 0, now is saved; a second call 30000 ms later finds 30000
        // not greater than 60000 and leaves the stored time unchanged.
        canUpdate |= AppConfig.getInstance().scanConfig.isEnabled() && (now - getLastScanTime() > AppConfig.getInstance().scanConfig.getIntervalMs());

        if (canUpdate) {
            PreferenceStore.getPreferences().edit().putLong("pref_last_wifi_scan_results_time",now).apply();
        }
    }

    static long getLastScanTime() {
        // Returns 0 when nothing has been stored, so the first interval check passes.
        return PreferenceStore.getPreferences().getLong("pref_last_wifi_scan_results_time", 0);
    }

    @Override
    public final void start(final MeasurementInstruction instruction) {

        // Without location permission nothing is assigned, and instruction and wifiManager keep
        // their earlier values, which are null on first use.
        if (!PermissionChecker.getInstance().hasLocationPermission()) return;
        this.instruction = instruction;

        wifiManager = (WifiManager) AppContext.context.getSystemService(Context.WIFI_SERVICE);
        saveLastScanTime(wifiManager);

        // For unscheduled instructions, reading is left to callers of getScanResults.
        if (instruction.scheduled) {
            Timer writeTask = new Timer();
            final WifiScanMeasurement scanner = this;
            writeTask.schedule(new TimerTask() {
                @Override
                public final void run() {
                    // ensureOpen runs first so that ScanStore.database is ready for the inserts on
                    // the Timer's thread.
                    ScanStore.ensureOpen();
                    for(ContentValuesWriter record : scanner.getScanResults()) {
                        // Each record writes its own columns into a fresh ContentValues, giving
                        // one row per scan result.
                        ContentValues cv = record.populate(new ContentValues());
                        ScanStore.database.insert("wifi_scan", null, cv);
                    }
                }
            },  getIntervalMs());
        }
    }

    public final List<ContentValuesWriter> getScanResults() {
        List<ScanResult> results = null;
        // Stays empty when the permission check fails or the read raises SecurityException.
        List<ContentValuesWriter> records = new CopyOnWriteArrayList<>();

        if (PermissionChecker.getInstance().canScanWifi()) {
            try {
                // A SecurityException is caught and leaves results null.
                results = wifiManager.getScanResults();
            } catch (SecurityException ex) {
                // No luck. SecurityException was raised
            }
        }

        // An empty list is returned here without calling finish.
        if (results == null) return records;

        for (ScanResult result : results) records.add(new WifiScanRecord(this.instruction, result));

        // finish runs whenever results were non-null, even when they held no entries.
        finish();
        return records;
    }

    @Override
    public final int getIntervalMs() {
        return 1000;
    }

    /**
     * The scan's rows go to table wifi_scan (see start), so there is no single result.
     */
    @Override
    public final ContentValuesWriter getResult() {
        return null;
    }

    private static final class InstanceHolder {
        /**
         * Holder idiom: the instance is created once, on the first getInstance call, through JVM
         * class initialization.
         */
        static final WifiScanMeasurement instance = new WifiScanMeasurement();
    }

    public static WifiScanMeasurement getInstance() { return WifiScanMeasurement.InstanceHolder.instance; }
}
