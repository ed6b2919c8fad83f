package com.raltatia.datacollection.scheduler;

import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.config.ConfigLoader;
import com.raltatia.datacollection.config.PackageValueProvider;
import com.raltatia.datacollection.config.RemoteConfigSource;
import com.raltatia.datacollection.measurements.MeasurementTypes.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.SingleMeasurement;
import com.raltatia.datacollection.resource.ConfigException;
import com.raltatia.datacollection.resource.ConfigKeyHolder;
import com.raltatia.datacollection.resource.EncodedConfig;
import com.raltatia.datacollection.util.AppInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

/**
 * On each call, decides whether the standard and daily uploads are due and starts them in the
 * background.
 */
public final class UploadScheduler
{
    public static void runDueTasks() {
        final UploadTimer uploadTimer = UploadTimer.getInstance();
        // 0 means not loaded yet. The value is read from upload history once and then kept in
        // memory.
        if (UploadTimer.lastAttemptTime == 0L) {
            UploadHistory.getInstance();
            UploadTimer.lastAttemptTime = UploadHistory.getLastAttemptTime(Uploader.UploadType.STANDARD);
        }
        boolean standardReady;
        // 3600000 ms is 1 h. No standard attempt starts within an hour of the last one.
        if (System.currentTimeMillis() < UploadTimer.lastAttemptTime + 3600000L) {
            standardReady = false;
        }
        else {
            if (UploadTimer.lastSendTime == 0L) {
                UploadHistory.getInstance();
                UploadTimer.lastSendTime = UploadHistory.getLastSendTime(Uploader.UploadType.STANDARD);
            }
            // With no recorded send, timing counts from install time.
            if (UploadTimer.lastSendTime == 0L) {
                UploadTimer.lastSendTime = AppInfo.getInstallTime(AppContext.context);
                final StringBuilder sb = new StringBuilder("reset lastSendTime to ");
                sb.append(UploadTimer.lastSendTime);
            }
            else if (UploadTimer.lastSendTime > System.currentTimeMillis()) {
                UploadHistory.getInstance();
                UploadHistory.reset(Uploader.UploadType.STANDARD);
            }
            // Bounds are 12 h (43200000 ms) and 72 h (259200000 ms) after the last send.
            standardReady = uploadTimer.isDue(UploadTimer.lastSendTime, 43200000L, 259200000L);
            if (standardReady) {
                // Marked as sent now so calls in the next moments do not start a second upload.
                // ResetSendTimeTask runs once after 10 s.
                UploadTimer.lastSendTime = System.currentTimeMillis();
                final Timer timer = new Timer();
                timer.schedule(new ResetSendTimeTask(uploadTimer, timer), 10000L);
            }
        }
        // onPreExecute sets running on the calling thread before execute returns, so the next call
        // sees it. execute must be called from the main thread.
        if (standardReady && !SendTask.running) {
            new SendTask().execute(new Void[0]);
        }
        if (DailyTimeCalculator.shouldRunDaily()) {
            final DailyUploader dailyUploader = new DailyUploader();
            final UploadHistory.UploadRecord record = new UploadHistory.UploadRecord();
            record.uploadType = Uploader.UploadType.DAILY;
            // The daily upload runs on its own thread, independent of SendTask.
            new Thread(new UploadRunnable(dailyUploader, record)).start();
            final RemoteConfigSource configSource = new RemoteConfigSource(AppContext.context, EncodedConfig.forConfig(new ConfigKeyHolder()), new PackageValueProvider());
            // Only result 1, a newly written config, triggers a reload. Reload failures are
            // ignored.
            if (new ConfigLoader(AppContext.context, configSource).loadConfig() == 1) {
                try {
                    AppContext.reloadConfig(AppContext.context);
                }
                catch (ConfigException ex) {}
            }
        }
    }
    
    static final class SendTask extends AsyncTask
    {
        /**
         * Collected first on every run, before the other types.
         */
        private static final MeasurementType[] alwaysRun;
        /**
         * Built on the first run, from every SingleMeasurement type except EMPTY and DAILY.
         */
        private static List<MeasurementType> pending;
        static volatile boolean running;
        
        static {
            alwaysRun = new MeasurementType[] { MeasurementType.CORE_X_WIFISCAN };
        }
        
        @Override
        protected final Object doInBackground(final Object[] array) {
            return scanTypes();
        }
        
        @Override
        protected final void onPostExecute(final Object o) {
            SendTask.running = false;
        }
        
        @Override
        protected final void onPreExecute() {
            SendTask.running = true;
        }
        
        private static Void scanTypes() {
            if (SendTask.pending == null) {
                SendTask.pending = new ArrayList<MeasurementType>();
                for (final MeasurementType measurementType : MeasurementType.values()) {
                    if (measurementType != MeasurementType.EMPTY && measurementType != MeasurementType.DAILY && SingleMeasurement.class.isAssignableFrom(measurementType.measurementClass)) {
                        SendTask.pending.add(measurementType);
                    }
                }
            }
            final MeasurementType[] alwaysRun = SendTask.alwaysRun;
            // The bound 0 matches alwaysRun's single element. Adding to that array also needs this
            // bound raised.
            for (int i = 0; i <= 0; ++i) {
                final MeasurementType measurementType2 = alwaysRun[i];
                // Removed so it is not collected twice. pending is static, so it stays removed on
                // later runs.
                SendTask.pending.remove(measurementType2);
                collect(measurementType2);
            }
            final Iterator<MeasurementType> iterator2 = SendTask.pending.iterator();
            while (iterator2.hasNext()) {
                collect(iterator2.next());
            }
            return null;
        }
        
        private static void collect(final MeasurementType measurementType) {
            final SingleMeasurement measurement = (SingleMeasurement)measurementType.createMeasurement();
            try {
                Uploader.saveMeasurement(measurementType, measurement, measurement.getResult(), Uploader.UploadType.STANDARD);
            }
            catch (SQLiteException ex) {}
        }
    }
}
