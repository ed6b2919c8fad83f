package com.branevel;

import android.app.job.JobParameters;
import android.app.job.JobService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs the SDK's scheduled jobs (see {@link AlarmScheduler}) on a worker thread each.
 */
public final class JobRunner extends JobService {
    private final Map<Integer, AbstractJob> running = new ConcurrentHashMap<>();

    static AbstractJob createJob(int tag) {
        if (tag == AlarmScheduler.syncJobTag) {
            return new SyncTask();
        }
        return new ConfigFetchJob(true);
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        final int tag = params.getJobId();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = AbstractJob.Result.FAILURE;
                try {
                    Propaganda.prepare(getApplicationContext());
                    AbstractJob job = createJob(tag);
                    running.put(tag, job);
                    result = job.run(getApplicationContext(), tag);
                } catch (Throwable failure) {
                    // a job class that cannot load counts as a failed run
                } finally {
                    running.remove(tag);
                    jobFinished(params, result == AbstractJob.Result.FAILURE || result == AbstractJob.Result.PENDING);
                }
            }
        }).start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        AbstractJob job = running.get(params.getJobId());
        if (job != null) {
            job.cancel();
        }
        return true;
    }
}
