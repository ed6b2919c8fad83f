package com.raltatia.datacollection;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.raltatia.datacollection.config.AppConfig;
import com.raltatia.datacollection.jobs.CollectionRoutineJobService;
import com.raltatia.datacollection.measurements.info.DeviceInfo;
import com.raltatia.datacollection.resource.ConfigException;
import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.scheduler.UploadScheduler;
import com.raltatia.datacollection.schedules.triggers.ConnectionState;
import com.raltatia.datacollection.util.Initializer;

import okhttp3.OkHttpClient;

/**
 * The SDK's facade: the application context, the shared HTTP client, and start/stop of the
 * collection.
 */
public final class AppContext {

    public static Context context;
    private static OkHttpClient httpClient;

    private AppContext() {
    }

    public static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        return httpClient;
    }

    /**
     * Reads files/default_config.json into AppConfig; without a context there is nothing to read.
     */
    public static void reloadConfig(Context ctx) throws ConfigException {
        if (ctx == null) {
            throw new ConfigException();
        }
        context = ctx.getApplicationContext();
        AppConfig.getInstance().reload();
    }

    /**
     * 0 (or less) stops the collection: monitors stop and scheduled routines are cancelled. A speed
     * above 0 is stored and, when this app is the device's data collector, loads the config,
     * starts the monitors and schedules the start routine.
     */
    public static void setCollectionSpeed(Context ctx, int speed) throws ConfigException {
        context = ctx.getApplicationContext();
        DeviceInfo.setCollectionSpeed(speed);
        if (speed <= 0) {
            Initializer.stop();
            JobScheduler scheduler = context.getSystemService(JobScheduler.class);
            ComponentName service = new ComponentName(context, CollectionRoutineJobService.class);
            for (JobInfo job : scheduler.getAllPendingJobs()) {
                if (service.equals(job.getService())) {
                    scheduler.cancel(job.getId());
                }
            }
            return;
        }
        if (DeviceInfo.isDataCollector(context)) {
            reloadConfig(context);
            Initializer.init();
            // EMPTY names no event: its routine is the one run at start.
            RoutineService.triggerEvent(ConnectionState.EMPTY);
            if (AppConfig.uploadUrl != null) {
                UploadScheduler.runDueTasks();
            }
        }
    }
}
