package com.branevel;

import android.content.Context;
import android.os.SystemClock;

import com.branevel.core.util.TelemetryJobInfo;
import com.branevel.core.util.TelemetryUtils;

/**
 * A unit of SDK work run by {@link JobRunner}: {@link #initialize()}, then {@link #runJob()} unless
 * that failed. Every run is recorded as a {@link TelemetryJobInfo}, which {@link TelemetrySource}
 * reads back.
 */
abstract class AbstractJob {

    static final class Result {
        static final int SUCCESS = 0;
        static final int FAILURE = 1;
        /** The job timed out waiting for its answer. */
        static final int PENDING = 2;
        /** The job got its answer and handled it. */
        static final int DONE = 3;

        private Result() {
        }
    }

    private Context context;
    private AppContext storage;
    private volatile boolean canceled;
    private volatile boolean finished;

    protected int initialize() {
        return Result.SUCCESS;
    }

    protected int runJob() {
        return Result.SUCCESS;
    }

    /**
     * Runs the job once; whatever it throws counts as a failure.
     */
    final int run(Context context, int tag) {
        this.context = context;
        long started = SystemClock.elapsedRealtime();
        int result;
        try {
            this.storage = new PreferencesProvider(context);
            result = initialize();
            if (result != Result.FAILURE && !canceled) {
                result = runJob();
            }
        } catch (Throwable failure) {
            result = Result.FAILURE;
        } finally {
            finished = true;
        }
        try {
            TelemetryUtils.saveJobInfoEvent(
                    TelemetryUtils.getTelemetryJobInfoPersistence(TelemetryUtils.getJobInfoEventFile()),
                    new TelemetryJobInfo(result != Result.FAILURE, tag, SystemClock.elapsedRealtime() - started));
        } catch (Throwable notRecorded) {
            // the job's result stands without its telemetry record
        }
        return result;
    }

    final void cancel() {
        canceled = true;
    }

    final Context getContext() {
        return context;
    }

    final AppContext getStorage() {
        return storage;
    }

    final boolean isCanceled() {
        return canceled;
    }

    final boolean isFinished() {
        return finished;
    }
}
