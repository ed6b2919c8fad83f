package com.raltatia.datacollection.scheduler;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.util.AppInfo;
import com.raltatia.datacollection.utils.PreferenceStore;

import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;

public final class DailyTimeCalculator
{
    private static Integer offsetMillis = 46800000;
    static long lastRunTime = 0L;
    private static long nextDue = 0L;
    
    static boolean shouldRunDaily() {
        // Holds the last daily attempt time. No attempt is made within an hour of it.
        if (DailyTimeCalculator.nextDue == 0L) {
            UploadHistory.getInstance();
            DailyTimeCalculator.nextDue = UploadHistory.getLastAttemptTime(Uploader.UploadType.DAILY);
        }
        if (System.currentTimeMillis() < DailyTimeCalculator.nextDue + 3600000L) {
            return false;
        }
        if (DailyTimeCalculator.lastRunTime == 0L) {
            UploadHistory.getInstance();
            DailyTimeCalculator.lastRunTime = UploadHistory.getLastSendTime(Uploader.UploadType.DAILY);
        }
        if (DailyTimeCalculator.lastRunTime == 0L) {
            // With no recorded send, the last run is placed two days (172800000 ms) before
            // install, so the first daily upload is due soon.
            DailyTimeCalculator.lastRunTime = AppInfo.getInstallTime(AppContext.context) - 172800000L;
        }
        else if (DailyTimeCalculator.lastRunTime > System.currentTimeMillis()) {
            UploadHistory.getInstance();
            UploadHistory.reset(Uploader.UploadType.DAILY);
        }
        final long lastRunTime = DailyTimeCalculator.lastRunTime;
        // Spans from the last run to the next offset-shifted UTC midnight. The upper bound adds 16
        // h (24 h minus 8 h).
        final long n = nextBoundary(DailyTimeCalculator.lastRunTime, getRandomOffset()) - lastRunTime;
        final boolean b = UploadTimer.getInstance().isDue(DailyTimeCalculator.lastRunTime, n, n + 86400000L - 28800000L);
        if (b) {
            // CancelTimerTask clears this after 10 s, so the next check reloads the time from
            // history.
            DailyTimeCalculator.lastRunTime = System.currentTimeMillis();
            final Timer timer = new Timer();
            timer.schedule(new CancelTimerTask(timer), 10000L);
        }
        return b;
    }
    
    public static long millisUntilNext(final long n) {
        // The local-midnight boundary minus 1 h plus an offset in [-12 h, 12 h) lies in [-13 h, 35
        // h). The folds below bring the result into 0..86400000.
        long n2 = nextBoundary(n, TimeZone.getDefault().getOffset(System.currentTimeMillis())) - n - 3600000L + getRandomOffset();
        if (n2 < 0L) {
            n2 += 86400000L;
        }
        long n3 = n2;
        if (n2 > 86400000L) {
            n3 = n2 - 86400000L;
        }
        return n3;
    }
    
    // Next day boundary after the given time, shifted by the offset
    private static long nextBoundary(final long n, final long n2) {
        final double next = n;
        Double.isNaN(next);
        // Example: n = 129600000 (1.5 days) and offset 3600000 give 2 × 86400000 − 3600000 =
        // 169200000, which is not before n, so it is returned. A time that is an exact day
        // multiple is its own ceiling.
        final long boundary = (long)Math.ceil(next / 8.64E7) * 86400000L - n2;
        long n4;
        if (boundary < n) {
            // Example: n = 172000000 with the same offset gives 169200000 < n, so a day is added
            // to reach 255600000.
            n4 = boundary + 86400000L;
        }
        else {
            n4 = boundary;
        }
        return n4;
    }
    
    // 46800000 marks an offset that has not been chosen yet
    private static int getRandomOffset() {
        // null is also treated as unset. The stored preference is read before a new value is
        // drawn.
        if ((DailyTimeCalculator.offsetMillis == null || DailyTimeCalculator.offsetMillis == 46800000)
                && (DailyTimeCalculator.offsetMillis = PreferenceStore.getPreferences().getInt("pref_random_12_hour_offset", 46800000)) == 46800000) {
            // Drawn from -43200000..43199999 and saved, so it survives restarts and never equals
            // the unset marker.
            final int offset = DailyTimeCalculator.offsetMillis = new Random().nextInt(86400000) - 43200000;
            PreferenceStore.getPreferences().edit().putInt("pref_random_12_hour_offset", offset).apply();
        }
        return DailyTimeCalculator.offsetMillis;
    }
}
