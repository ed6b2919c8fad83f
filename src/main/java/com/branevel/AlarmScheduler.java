package com.branevel;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.branevel.core.security.SecureUtility;
import com.branevel.core.storage.ISharedPreferences;
import com.branevel.core.storage.SecuredFilePersistence;
import com.branevel.core.storage.SecuredPreferences;

import java.io.File;

/**
 * The SDK's storage places and its job schedule. Jobs run in {@link JobRunner}:
 * {@link #sessionJobTag} fetches the config ({@link ConfigFetchJob}), {@link #syncJobTag} uploads
 * the queued reports ({@link SyncTask}).
 */
final class AlarmScheduler {
    static final int sessionJobTag = 0x62760001;
    static final int syncJobTag = 0x62760002;

    private static final String PREFERENCES = "com.branevel.prefs";
    private static final String FILES_DIR = "branevel";
    private static final String CONFIG_FILE = "config";

    private AlarmScheduler() {
    }

    static String getFlavorName() {
        return AlarmScheduler.class.getPackage().getName();
    }

    static ISharedPreferences getPreferences(Context context) {
        return new SecuredPreferences(context.getApplicationContext(), PREFERENCES,
                new SecureUtility(context.getPackageName()), true);
    }

    static String getSDKFilesDir(Context context) {
        File dir = new File(context.getFilesDir(), FILES_DIR);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    static ConfigStore createSettings(Context context) {
        String appKey = SdkInitializer.getValidSdkId(context);
        return new ConfigStore(context, appKey,
                new SecuredFilePersistence<MapSettings>(new File(getSDKFilesDir(context), CONFIG_FILE).getPath(), appKey),
                getPreferences(context));
    }

    static ClientInfo getClientInfo(Context context) {
        ClientInfo info = new ClientInfo();
        info.setPackageName(context.getPackageName());
        info.setOrientation(context.getResources().getConfiguration().orientation);
        return info;
    }

    /**
     * Schedules the periodic jobs at the intervals that the stored config gives.
     */
    static void scheduleWindowJob(Context context) {
        BaseSource source = new SampleLoader(context);
        for (TimedValue job : source.buildJobs(createSettings(context).getConfig())) {
            schedule(context, job.tag, job.interval);
        }
    }

    /**
     * Schedules a job: at once when {@code intervalMs} is 0, else every {@code intervalMs}.
     */
    static void schedule(Context context, int tag, long intervalMs) {
        JobInfo.Builder builder = new JobInfo.Builder(tag, new ComponentName(context, JobRunner.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        if (intervalMs > 0) {
            builder.setPeriodic(intervalMs);
        }
        jobScheduler(context).schedule(builder.build());
    }

    static void cancelJobs(Context context) {
        JobScheduler scheduler = jobScheduler(context);
        scheduler.cancel(sessionJobTag);
        scheduler.cancel(syncJobTag);
    }

    private static JobScheduler jobScheduler(Context context) {
        return (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }
}
