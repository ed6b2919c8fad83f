package com.raltatia.datacollection.routines;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.config.AppConfig;
import com.raltatia.datacollection.measurements.ListenerRegistry;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementSnapshot;
import com.raltatia.datacollection.measurements.MeasurementTypes.MeasurementType;
import com.raltatia.datacollection.measurements.ScanStore;
import com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter;
import com.raltatia.datacollection.measurements.interfaces.Measurement;
import com.raltatia.datacollection.measurements.interfaces.ScanSource;
import com.raltatia.datacollection.scheduler.UploadScheduler;
import com.raltatia.datacollection.schedules.triggers.ConnectionState;
import com.raltatia.datacollection.utils.FieldDescriptor;
import com.raltatia.datacollection.utils.RecordWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a collection routine: starts its measurements, waits for the slowest, merges their results
 * into one row of table core, and hands the row to the listeners. Measurements with a table of
 * their own (the Wi-Fi scan) write their rows themselves.
 */
public final class RoutineManager {

    /**
     * The measurements of every routine; the routine id names the trigger event.
     */
    static final MeasurementType[] ROUTINE = {
            MeasurementType.TIME, MeasurementType.SCREEN_ON_OFF, MeasurementType.POWER_ON_OFF,
            MeasurementType.WIFI_ON_OFF, MeasurementType.CONNECTIVITY, MeasurementType.PUBLIC_IP,
            MeasurementType.DATA_USAGE, MeasurementType.WIFI_SCAN};

    private static final RoutineManager instance = new RoutineManager();

    private RoutineManager() {
    }

    public static RoutineManager getInstance() {
        return instance;
    }

    public void runRoutine(Context context, int routine) {
        if (routine < 0 || routine >= ConnectionState.values().length) {
            return;
        }
        AppContext.context = context.getApplicationContext();
        ConnectionState trigger = ConnectionState.values()[routine];
        MeasurementInstruction instruction = new MeasurementInstruction(System.currentTimeMillis(), true, trigger.name());
        List<ScanSource> measurements = new ArrayList<>();
        int wait = 0;
        for (MeasurementType type : ROUTINE) {
            ScanSource measurement = type.createMeasurement();
            measurement.start(instruction);
            measurements.add(measurement);
            wait = Math.max(wait, measurement.getIntervalMs());
        }
        try {
            Thread.sleep(wait);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        ContentValues row = new ContentValues();
        RecordWriter.put(row, RoutineField.TRIGGER.getName(), trigger.name());
        for (ScanSource measurement : measurements) {
            if (measurement.getType().table == null && measurement instanceof Measurement) {
                ContentValuesWriter result = ((Measurement) measurement).getResult();
                if (result != null) {
                    result.populate(row);
                }
            }
        }
        ScanStore.ensureOpen();
        ScanStore.database.insert(ScanStore.CORE_TABLE, null, row);
        ListenerRegistry.notifyMeasurement(new MeasurementSnapshot(row, trigger));
        if (AppConfig.uploadUrl != null) {
            // runDueTasks starts an AsyncTask, so it must run on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    UploadScheduler.runDueTasks();
                }
            });
        }
    }

    public enum RoutineField implements FieldDescriptor {
        TRIGGER;

        @Override
        public final String getName() {
            return name();
        }

        @Override
        public final Class<?> getValueType() {
            return String.class;
        }

        @Override
        public final int getVersion() {
            return 3000000;
        }
    }
}
