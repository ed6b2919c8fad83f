/*
 * Runs a data-collection routine, picked by an int, as a JobScheduler job. scheduleRoutine stores
 * the routine number in the job extras and hands the JobInfo to JobScheduling. When the system
 * starts the job, onStartJob queues a RoutineTask on AsyncTask's serial executor. That task reads
 * the extra, calls RoutineManager.runRoutine on a background thread, and then calls jobFinished on
 * the main thread. onCreate sets the shared AppContext.context and runs Initializer.init before
 * any job is handled.
 */
package com.raltatia.datacollection.jobs;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;
import android.os.PersistableBundle;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.routines.RoutineManager;
import com.raltatia.datacollection.util.Initializer;

import java.lang.ref.WeakReference;

@TargetApi(26)
public class CollectionRoutineJobService extends JobService {

    @Override
    public void onCreate() {
        super.onCreate();

        // Stores the application context in the static field that other code reads, such as
        // DataUsageMeasurement when it resolves package names; it is assigned before
        // Initializer.init runs.
        AppContext.context = getApplicationContext();

        Initializer.init();
        getApplicationContext();
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        new StringBuilder("onStartJob() called with: params = [").append(jobParameters).append("]");
        // SERIAL_EXECUTOR runs the tasks of overlapping jobs one at a time, in the order they were
        // started, so two routines never run at once through this path.
        new RoutineTask(this).executeOnExecutor(
                AsyncTask.SERIAL_EXECUTOR,
                jobParameters);
        // Returning true tells the system the work goes on after this method returns; the job ends
        // only when RoutineTask.onPostExecute calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        new StringBuilder("onStopJob() called with: params = [").append(jobParameters).append("]");
        // Returning true asks the system to reschedule a job stopped before jobFinished; the
        // running RoutineTask is not cancelled here.
        return true;
    }

    /**
     * A missing key reads as -1 on both sides, so two bundles that both lack the routine number
     * count as the same routine.
     */
    static boolean isSameRoutine(PersistableBundle left, PersistableBundle right) {
        return left.getInt("extras_collection_method_routine", -1)
                == right.getInt("extras_collection_method_routine", -1);
    }

    public static void scheduleRoutine(Context context, int collectionMethodRoutine) {

        ComponentName serviceName = new ComponentName(
                context,
                CollectionRoutineJobService.class);

        int id = JobIdProvider.nextId();
        JobInfo.Builder builder = new JobInfo.Builder(id, serviceName);

        PersistableBundle persistableBundle = new PersistableBundle();
        persistableBundle.putInt("extras_collection_method_routine",
                collectionMethodRoutine);

        builder.setExtras(persistableBundle);
        // The 100 ms override deadline lets the job run about that soon even if other constraints
        // are unmet, and NETWORK_TYPE_NONE adds no network condition.
        builder.setOverrideDeadline(100);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);

        JobInfo info = builder.build();

        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        JobScheduling.prepare(scheduler);
        JobScheduling.schedule(info, scheduler, new JobScheduling());
    }

    @TargetApi(26)
    static final class RoutineTask extends AsyncTask<JobParameters, Void, JobParameters> {

        /**
         * Held weakly so the task does not keep the service alive; if the service is gone, no
         * routine runs and jobFinished is never called.
         */
        private final WeakReference<CollectionRoutineJobService> serviceRef;

        RoutineTask(CollectionRoutineJobService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        protected final JobParameters doInBackground(JobParameters... jobs) {
            JobParameters jobParameters = jobs[0];
            PersistableBundle ram = jobParameters.getExtras();

            CollectionRoutineJobService service = serviceRef.get();

            if (service != null) {
                // -1 is the "no routine" value: a bundle without the key skips the run, while a
                // bundle holding 3 leads to runRoutine(context, 3).
                int collectionMethod = -1;
                if (ram.containsKey("extras_collection_method_routine")) {
                    collectionMethod = ram
                            .getInt("extras_collection_method_routine");
                }

                if (collectionMethod != -1) {
                    RoutineManager.getInstance().runRoutine(service.getApplicationContext(), collectionMethod);
                }
            }
            // The parameters are returned whether or not a routine ran, so onPostExecute can still
            // finish the job.
            return jobParameters;
        }

        @Override
        protected final void onPostExecute(JobParameters jobParameters) {
            new StringBuilder("onPostExecute() called with: jobParameters = [")
                    .append(jobParameters.getTransientExtras()).append("]");
            CollectionRoutineJobService service = serviceRef.get();
            if (service != null) {
                // false means the finished job is not rescheduled.
                service.jobFinished(jobParameters, false);
            }
        }
    }
}
