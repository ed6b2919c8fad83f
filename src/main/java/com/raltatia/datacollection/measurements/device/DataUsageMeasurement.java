/*
 * Finds which app's network traffic grew the most over a delay. start records per-uid usage for
 * the running processes, then a one-shot Timer fires after delayMs and records end usage. The
 * timer then finds the uid whose received plus sent bytes grew the most and stores it with its
 * package name and its start and end maps in a DataUsageResult. getResult returns that same
 * object, and getIntervalMs reports 100 ms more than the timer delay.
 */
package com.raltatia.datacollection.measurements.device;

import android.app.ActivityManager;
import android.os.SystemClock;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementTypes;
import com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter;
import com.raltatia.datacollection.measurements.interfaces.Measurement;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public final class DataUsageMeasurement extends BaseMeasurement implements Measurement {

    /**
     * Replaced on every start; the timer callback fills in whichever result is current when it
     * fires.
     */
    private DataUsageResult usageSnapshot;
    /**
     * Stays 0 with the no-argument constructor, so the timer fires at once.
     */
    private int delayMs;

    public DataUsageMeasurement() {
        super();
    }

    public DataUsageMeasurement(int delayMs) {
        this.delayMs = delayMs;
    }

    @Override
    public final void start(MeasurementInstruction measurement) {
        usageSnapshot = new DataUsageResult();

        final DataUsageMeasurement self = this;
        DataUsageResult startSnapshot = this.usageSnapshot;
        startSnapshot.startTime = SystemClock.elapsedRealtime();
        // Only the processes running at this moment are sampled; a null list leaves the start map
        // empty, so no uid can be chosen later.
        List<ActivityManager.RunningAppProcessInfo> processList = DataUsageResult.getRunningProcesses();
        if (processList != null) {
            for (ActivityManager.RunningAppProcessInfo info : processList) {
                int uid = info.uid;
                startSnapshot.startUsageByUid.put(uid, DataUsageResult.getUsageForUid(uid));
            }
        }
        // Each start makes a new Timer, whose callback runs on that timer's own thread, not the
        // caller's.
        new Timer().schedule(new TimerTask() {
            @Override
            public final void run() {
                // Reads the field when the timer fires. A later start that replaced it
                // would receive this end data.
                DataUsageResult snapshot = self.usageSnapshot;
                snapshot.endTime = SystemClock.elapsedRealtime();

                List<ActivityManager.RunningAppProcessInfo> snapshotProcessList = DataUsageResult.getRunningProcesses();
                if (snapshotProcessList != null) {
                    for (ActivityManager.RunningAppProcessInfo info : snapshotProcessList) {
                        int uid = info.uid;
                        snapshot.endUsageByUid.put(uid, DataUsageResult.getUsageForUid(uid));
                    }
                    // Starting at -1 lets a uid with zero growth still win, since 0 > -1; if no
                    // uid has start data, topUid stays -1.
                    long foregroundUsage = -1L;
                    int topAppUid = -1;
                    // pick the uid that transferred the most bytes since the start snapshot
                    for (int i = 0; i < snapshot.endUsageByUid.size(); i++) {
                        int uid = snapshot.endUsageByUid.keyAt(i);
                        Map<String, Long> endData = snapshot.endUsageByUid.get(uid);
                        // Uids that were not running at start have no start data and are skipped.
                        Map<String, Long> startData = snapshot.startUsageByUid.get(uid, null);
                        if (startData != null) {
                            // Growth is end (rx+tx) minus start (rx+tx): start rx 1000 and tx 200
                            // with end rx 1500 and tx 300 gives 1800 - 1200 = 600.
                            long foregroundSample = BigInteger.valueOf(endData
                                    .get(DataUsageResult.UsageField.DT_APP_0_TOT_RX_BYTES.name()))
                                    .add(BigInteger.valueOf(endData
                                            .get(DataUsageResult.UsageField.DT_APP_0_TOT_TX_BYTES.name()))).subtract(
                                            BigInteger.valueOf(startData
                                                    .get(DataUsageResult.UsageField.DT_APP_0_TOT_RX_BYTES.name()))
                                                    .add(BigInteger.valueOf(startData
                                                            .get(DataUsageResult.UsageField.DT_APP_0_TOT_TX_BYTES.name())))).longValue();

                            // The strict > keeps the first uid seen on a tie; the keys come from
                            // keyAt in index order.
                            if (foregroundSample > foregroundUsage) {
                                foregroundUsage = foregroundSample;
                                topAppUid = uid;
                            }

                        }
                    }

                    snapshot.topUid = topAppUid;

                    snapshot.topPackageName = AppContext.context.getPackageManager().getNameForUid(topAppUid);
                    snapshot.topEndUsage = snapshot.endUsageByUid.get(snapshot.topUid);
                    snapshot.topStartUsage = snapshot.startUsageByUid.get(snapshot.topUid, null);
                }

            }
        }, delayMs);
    }

    @Override
    public final ContentValuesWriter getResult() {
        finish();
        // Returns the object the timer fills, so its end fields are set only once the timer has
        // run.
        return usageSnapshot;
    }

    @Override
    public final MeasurementTypes.MeasurementType getType() {
        return MeasurementTypes.MeasurementType.DATA_USAGE;
    }

    @Override
    public final int getIntervalMs() {
        // For example, delayMs 5000 gives 5100.
        return delayMs + 100;
    }
}
