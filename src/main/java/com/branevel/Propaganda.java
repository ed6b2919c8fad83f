package com.branevel;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.branevel.core.util.TelemetryUtils;

/**
 * The SDK's public entry points, called by the host app.
 */
public final class Propaganda {

    private Propaganda() {
    }

    /**
     * Sets the SDK going: the first config fetch (whose answer schedules the periodic jobs),
     * the initial checks, crash capture and the 12-hour alarm.
     */
    public static void start(Context context) {
        Context app = context.getApplicationContext();
        AlarmScheduler.schedule(app, AlarmScheduler.sessionJobTag, 0L);
        SdkInitializer.initialize(app, SdkInitializer.getValidSdkId(app));
        prepare(app);
        ConfigStore config = AlarmScheduler.createSettings(app);
        CrashReporter crashes = CrashReporter.getInstance(app);
        crashes.setPrefs(AlarmScheduler.getPreferences(app));
        crashes.applyConfig(config.getConfig());
        crashes.start(new ProtocolStrings());
        new EulaGate().scheduleReport(app);
    }

    /**
     * Hands the SDK's shared helpers what they read: the device info its reports and requests are
     * built from, and the telemetry folder. Runs at start and before each job.
     */
    static void prepare(Context app) {
        DeviceInfo info = DeviceInfo.getInstance();
        info.setContext(new PreferencesProvider(app));
        info.setAppKey(SdkInitializer.getValidSdkId(app));
        info.setClientInfo(AlarmScheduler.getClientInfo(app));
        info.setPreferences(AlarmScheduler.getPreferences(app));
        TelemetryUtils.setInternalStoragePath(app, Propaganda.class.getPackage().getName());
    }

    /**
     * Cancels what the SDK scheduled: its jobs (a running one is told to stop) and the 12-hour alarm.
     */
    public static void stop(Context context) {
        Context app = context.getApplicationContext();
        AlarmScheduler.cancelJobs(app);
        PendingIntent alarm = PendingIntent.getService(app, 1, new Intent(app, TimeService.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (alarm != null) {
            ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm);
            alarm.cancel();
        }
    }

    /**
     * Stores the user's choice; the SDK reports it with its requests.
     */
    public static void updateOptInState(Context context, OptInOut state) {
        EulaPopupManager.setPopupState(context, state);
    }
}
