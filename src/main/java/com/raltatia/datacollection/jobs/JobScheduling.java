package com.raltatia.datacollection.jobs;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;

import java.util.List;

/**
 * Schedules a routine job unless a pending job of the same service already runs the same routine.
 */
final class JobScheduling {

    private static List<JobInfo> pending;

    static synchronized void prepare(JobScheduler scheduler) {
        pending = scheduler.getAllPendingJobs();
    }

    static synchronized void schedule(JobInfo info, JobScheduler scheduler, JobScheduling policy) {
        if (!policy.isPending(info)) {
            scheduler.schedule(info);
        }
    }

    boolean isPending(JobInfo info) {
        for (JobInfo job : pending) {
            if (job.getService().equals(info.getService())
                    && CollectionRoutineJobService.isSameRoutine(job.getExtras(), info.getExtras())) {
                return true;
            }
        }
        return false;
    }
}
