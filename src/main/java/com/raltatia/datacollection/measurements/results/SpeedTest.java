/*
 * Runs a speed test as a chain of three tasks held in a queue and started one after another:
 * server selection, download, then upload. start builds the queue, takes a fresh ThroughputSummary
 * from the current telephony readings and launches the first task. Each task reports back through
 * onTaskFinished or onFailure, which step the Phase state, record network changes into the summary
 * and start the next queued task. When the queue is empty the test is marked complete and every
 * registered MeasurementListener is notified. A static stopped flag, shared by all instances, lets
 * stop() halt the chain.
 */
package com.raltatia.datacollection.measurements.results;

import com.raltatia.datacollection.config.AppConfig;
import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.telephony.TelephonyInfo;
import com.raltatia.datacollection.telephony.TelephonyReader;
import com.raltatia.datacollection.network.NetworkTypes;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.Measurement;
import com.raltatia.datacollection.measurements.MeasurementListener;
import com.raltatia.datacollection.measurements.MeasurementTypes;
import com.raltatia.datacollection.measurements.base.ContentValuesWriter;
import com.raltatia.datacollection.measurements.base.SingleMeasurement;
import com.raltatia.datacollection.measurements.results.download.DownloadTask;
import com.raltatia.datacollection.measurements.results.upload.UploadTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Speed test measurement
 */
public final class SpeedTest extends BaseMeasurement implements Task.TaskListener, SingleMeasurement {

    /**
     * Notified in finishAll; the copy-on-write list lets listeners be added or removed while that
     * loop iterates.
     */
    public final List<MeasurementListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Static, so stop() affects every SpeedTest; start clears it, and onTaskFinished returns
     * without advancing while it is set.
     */
    private static boolean stopped;
    /**
     * Currently pending tasks in the speed test
     */
    private ArrayList<Task> pending = new ArrayList<>();
    /**
     * Current state of the test
     */
    private volatile Phase state = Phase.NOT_STARTED;
    /**
     * Speed test result
     */
    private ThroughputSummary reliability;
    /**
     * Telephony information
     */
    private final TelephonyInfo telephony;
    /**
     * App config instance
     */
    private AppConfig config;
    /**
     * Automated download image file size
     */
    private int autoDownloadSize;
    /**
     * Manual download image file size
     */
    private int manualDownloadSize;
    /**
     * Automated upload file size
     */
    private int autoUploadSize;
    /**
     * Manual upload file size
     */
    private int manualUploadSize;
    /**
     * Ping count passed to the download task
     */
    private int pingCount;
    /**
     * Count passed to the upload task
     */
    private int uploadCount;
    /**
     * Speed measurement end listener
     */
    private SummaryMarker listener = new SummaryMarker() {
    };


    /**
     * Sizes and counts are copied from the settings once here, so a later settings change reaches
     * only new instances. A null listener keeps the empty default marker.
     */
    public SpeedTest(AppConfig config, SummaryMarker listener, TelephonyInfo telephony) {
        this.config = config;

        if (listener != null) {
            this.listener = listener;
        }

        this.telephony = telephony;
        // Initial summary from the current connection and network type; start replaces it with a
        // fresh one on each run.
        this.reliability = new ThroughputSummary(telephony.getNetworkConnection(), telephony.getNetworkType());
        this.manualDownloadSize = config.settings.getManualDownloadSize();
        this.autoDownloadSize = config.settings.getAutoDownloadSize();
        this.manualUploadSize = config.settings.getManualUploadSize();
        this.autoUploadSize = config.settings.getAutoUploadSize();
        this.pingCount = config.settings.getPingCount();
        this.uploadCount = config.settings.getUploadCount();
    }

    /**
     * Uses the shared config, no end listener, and telephony read through the app context.
     */
    public SpeedTest() {
        this(AppConfig.getInstance(), null, new TelephonyInfo(AppContext.context, new TelephonyReader()));
    }


    public static void stop() {
        stopped = true;
    }

    /**
     * Routes the task's callbacks to this object and queues it; tasks run in the order they are
     * attached.
     */
    private void attachTask(Task task) {
        task.listener = this;
        pending.add(task);
    }

    @Override
    public final synchronized void advanceState() {

        // Moves forward two phases and skips a PREPARING phase on the way: from PING_RUNNING it
        // passes DL_PREPARING (skipped) and DL_STARTED, and ends on DL_RUNNING. next() clamps, so
        // at ALREADY_COMPLETED the state stays put.
        state = state.next();

        if (state == Phase.DL_PREPARING || state == Phase.UL_PREPARING) {
            state = state.next();
        }
        Phase oldState = state;
        state = state.next();
    }

    @Override
    public final synchronized void onTaskFinished(ThroughputSummary s) {

        // While stopped, a finished task neither advances the state nor starts the next one, so
        // the chain halts here.
        if (stopped) {
            return;
        }
        // Each completed task moves the state one step. After the ping task, PING_RUNNING becomes
        // DL_PREPARING. After the download task, DL_PREPARING becomes DL_STARTED, which is forced
        // to UL_PREPARING.
        state = state.next();
        if (state == Phase.DL_STARTED || state == Phase.DL_RUNNING) {
            state = Phase.UL_PREPARING;
        }
        // A call after JUST_COMPLETED lands on ALREADY_COMPLETED and is ignored, so a repeated
        // completion does not notify listeners again.
        if (state == Phase.ALREADY_COMPLETED) {
            return;
        }
        Phase oldState = state;
        // On entering download the latency and download checks are recorded; on entering upload,
        // the download and upload checks. Each call compares live telephony readings with those
        // stored in the summary.
        if (state == Phase.DL_PREPARING) {
            updateReliability(ThroughputSummary.TestType.LATENCY);
            updateReliability(ThroughputSummary.TestType.DOWNLOAD);
        } else if (state == Phase.UL_PREPARING) {
            updateReliability(ThroughputSummary.TestType.DOWNLOAD);
            updateReliability(ThroughputSummary.TestType.UPLOAD);
        }

        // The next task starts from the summary the previous task reported.
        if (!pending.isEmpty()) {
            pending.remove(0).start(s);
            return;
        }
        // After the upload task the state here is UL_STARTED, so it becomes JUST_COMPLETED.
        if (state != Phase.ALREADY_COMPLETED) {
            state = Phase.JUST_COMPLETED;
        }

        updateReliability(ThroughputSummary.TestType.UPLOAD);

        // Read again because stop() is static and unsynchronized, so the flag can change after the
        // first check.
        if (!stopped) {
            finishAll();
        }
    }

    @Override
    public final void onReset() {
        // Only a stopped test is reset; otherwise the queue and state are left as they are.
        if (stopped) {
            reset();
            return;
        }
        if (state == Phase.JUST_COMPLETED) {
            return;
        }
    }

    @Override
    public final synchronized void onFailure(final ThroughputSummary s) {
        Phase oldState = state;
        // interrupted lives on the enum constant itself, so the flag is shared by every SpeedTest
        // until start calls clearInterrupts.
        state.interrupted = true;

        // A failure during the ping phase ends the run at once: listeners are notified and the
        // queue is emptied, so download and upload never start. A failure in any other phase is
        // handled like a normal finish, and the remaining tasks still run.
        switch (state) {
            case PING_RUNNING:
                // no "ping_completed" state.
                finishAll();
                reset();
                break;
            default:
                onTaskFinished(s);
        }
    }

    private void reset() {
        // Drops the queued tasks and returns to the first phase; the summary is kept.
        pending.clear();
        state = Phase.NOT_STARTED;
    }

    private void finishAll() {
        // Marks the measurement before notifying listeners in registration order.
        mark();
        for (MeasurementListener l : listeners)
            l.onMeasurementComplete();
    }

    @Override
    public final ContentValuesWriter getReliability() {
        // Returns the summary created by the latest start, or the constructor's summary if the
        // test never started.
        return reliability;
    }

    @Override
    public final MeasurementTypes.MeasurementType getMeasurementType() {
        return MeasurementTypes.MeasurementType.SPEED;
    }


    /**
     * Updates current measurement reliability
     *
     * @param testPhase Type of the test task
     */
    private void updateReliability(ThroughputSummary.TestType testPhase) {
        // Live readings are compared with the values stored in the summary and then stored, so the
        // next call compares against them.
        int networkConnection = telephony.getNetworkConnection();
        int networkGeneration = telephony.getNetworkType();

        new StringBuilder("updateReliability() called for [").append(testPhase).append("] with networkConnection = [").append(networkConnection).append(",").append(networkGeneration).append("]");

        // A connection change takes precedence. It records code 9 when the new connection value is
        // 1 and 13 otherwise, stores the new connection, and returns without updating the stored
        // network type.
        if (reliability.networkConnection != networkConnection) {
            if (networkConnection == 1) {
                reliability.recordPeak(9, testPhase);
            } else {
                reliability.recordPeak(13, testPhase);
            }
            reliability.networkConnection = networkConnection;
            return;
        }
        boolean hasGenerationSwitched = reliability.networkType != networkGeneration;

        // The generation comparison runs only when the connection value is 0 and the network type
        // changed; otherwise only the stored values are refreshed.
        boolean isInRoaming = networkConnection != 0;

        if (hasGenerationSwitched && !isInRoaming) {
            NetworkTypes.Generation actualGeneration = NetworkTypes.getGeneration(reliability.networkType);
            NetworkTypes.Generation finalGeneration = NetworkTypes.getGeneration(networkGeneration);

            new StringBuilder("updateReliability() Generation switch  [").append(actualGeneration).append(" , ").append(finalGeneration).append("]");

            // Codes by old and new generation. From 2G: 2 for 2G, 5 for 3G or 3.5G, 7 for 4G, 8
            // otherwise. From 3G or 3.5G: 10, 3, 6 and 8 in the same order. From 4G: 12 for 2G, 11
            // for 3G or 3.5G, nothing for 4G, 8 otherwise. An unknown old generation records
            // nothing. For example, 3G to 4G records 6.
            if (actualGeneration == NetworkTypes.Generation.TWO_G) {
                if (finalGeneration == NetworkTypes.Generation.TWO_G) {
                    reliability.recordPeak(2, testPhase);
                } else if (finalGeneration == NetworkTypes.Generation.THREE_G || finalGeneration == NetworkTypes.Generation.THREE_POINT5_G) {
                    reliability.recordPeak(5, testPhase);
                } else if (finalGeneration == NetworkTypes.Generation.FOUR_G) {
                    reliability.recordPeak(7, testPhase);
                } else {
                    reliability.recordPeak(8, testPhase);
                }
            } else if (actualGeneration == NetworkTypes.Generation.THREE_G || actualGeneration == NetworkTypes.Generation.THREE_POINT5_G) {
                if (finalGeneration == NetworkTypes.Generation.TWO_G) {
                    reliability.recordPeak(10, testPhase);
                } else if (finalGeneration == NetworkTypes.Generation.THREE_G || finalGeneration == NetworkTypes.Generation.THREE_POINT5_G) {
                    reliability.recordPeak(3, testPhase);
                } else if (finalGeneration == NetworkTypes.Generation.FOUR_G) {
                    reliability.recordPeak(6, testPhase);
                } else {
                    reliability.recordPeak(8, testPhase);
                }

            } else if (actualGeneration == NetworkTypes.Generation.FOUR_G) {
                if (finalGeneration == NetworkTypes.Generation.TWO_G) {
                    reliability.recordPeak(12, testPhase);
                } else if (finalGeneration == NetworkTypes.Generation.THREE_G || finalGeneration == NetworkTypes.Generation.THREE_POINT5_G) {
                    reliability.recordPeak(11, testPhase);
                } else if (finalGeneration == NetworkTypes.Generation.FOUR_G) {
                    // How is that possible?!
                    String msg = "updateReliability() incoherent Scenario = [" + actualGeneration + ", " + finalGeneration + "] How can this be possible?!";
                } else {
                    reliability.recordPeak(8, testPhase);
                }
            } else {
                // Ignore unknowns
                String msg = "updateReliability() unhandeled Scenario = [" + actualGeneration + ", " + finalGeneration + "]";

            }
        }

        // Reached whenever the connection was unchanged, including when no code was recorded.
        reliability.networkType = networkGeneration;
        reliability.networkConnection = networkConnection;
    }

    @Override
    public final void start(Measurement info) {
        stopped = false; // reset "stop" flag every time the measurement starts.
        Phase oldState = state;

        // Interrupt flags are shared on the enum constants, so they are cleared before each run.
        Phase.clearInterrupts();

        state = Phase.NOT_STARTED;

        // Any trigger other than exactly "manual" selects the automatic sizes; a null trigger
        // throws here.
        final boolean automatic = !info.trigger.equals("manual");

        int downloadSize;
        int uploadSize;

        // Load size options
        if (automatic) {
            downloadSize = autoDownloadSize;
            uploadSize = autoUploadSize;
        } else {
            downloadSize = manualDownloadSize;
            uploadSize = manualUploadSize;
        }

        final int serverLimit = config.settings.getServerLimit();
        // The server selection task gets the number of configured latency endpoints along with the
        // server limit.
        final int targetCount = AppConfig.getEndpoints(Task.TaskType.LATENCY).size();
        attachTask(new ServerSelectionTask(serverLimit, targetCount, config));

        final int pings = pingCount;
        attachTask(new DownloadTask(downloadSize, pings, config));

        final int uploads = uploadCount;
        attachTask(new UploadTask(uploadSize, uploads, config));

        // Fresh summary for this run, seeded with the current connection and network type so that
        // updateReliability detects changes made during the test.
        reliability = new ThroughputSummary(telephony.getNetworkConnection(), telephony.getNetworkType());

        // Starts the server selection task; download and upload stay queued for onTaskFinished.
        pending.remove(0).start(reliability);

        // onTaskFinished steps from PING_RUNNING, so the state must hold this value when the first
        // task finishes.
        state = Phase.PING_RUNNING;
    }


    @Override
    public final int getTimeoutMillis() {
        // 20 seconds.
        return 20000;
    }


    /**
     * Ordered phases; their ordinals drive next(), so reordering the constants changes every
     * transition in this class.
     */
    public enum Phase {
        NOT_STARTED,
        PRE_TEST_RUNNING,
        PING_RUNNING,
        DL_PREPARING,
        DL_STARTED,
        DL_RUNNING,
        UL_PREPARING,
        UL_STARTED,
        UL_RUNNING,
        JUST_COMPLETED,
        ALREADY_COMPLETED;

        /**
         * Cached once, because values() returns a new array on each call.
         */
        private static final Phase[] allPhases = values();

        /**
         * Mutable state on a singleton constant, shared across every use of the phase.
         */
        boolean interrupted = false;
        final Phase next() {
            // Clamped at the last index: ALREADY_COMPLETED.next() returns ALREADY_COMPLETED.
            return allPhases[Math.min(ordinal() + 1, allPhases.length-1)];
        }

        public static void clearInterrupts() {
            for (final Phase p : allPhases) {
                p.interrupted = false;
            }
        }

    }
}
