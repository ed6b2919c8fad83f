package com.branevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PropagandaTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private JobScheduler jobs() {
        return (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    private AlarmManager alarms() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    @Test
    public void optOutIsSeenByTheSdkReaders() {
        assertEquals(OptInOut.In, EulaPopupManager.getPopupState(app));

        Propaganda.updateOptInState(app, OptInOut.Out);

        assertEquals(OptInOut.Out, EulaPopupManager.getPopupState(app));
        assertEquals(OptInOut.Out.getValue(), EulaPopupManager.getEulaStatus(app));
    }

    @Test
    public void startSchedulesTheConfigJob() {
        try {
            Propaganda.start(app);
        } catch (LinkageError blocked) {
            // the initial checks after it stop on the blank data (README, "Blocked by blank data")
        }
        assertNotNull(jobs().getPendingJob(AlarmScheduler.sessionJobTag));
    }

    @Test
    public void stopCancelsJobsAndTheAlarm() {
        AlarmScheduler.schedule(app, AlarmScheduler.sessionJobTag, 0L);
        AlarmScheduler.schedule(app, AlarmScheduler.syncJobTag, 3600000L);
        PendingIntent alarm = PendingIntent.getService(app, 1, new Intent(app, TimeService.class),
                PendingIntent.FLAG_IMMUTABLE);
        alarms().setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 43200000L, alarm);

        // as the app's data-SDK switch calls it
        Propaganda.stop(app);
        Propaganda.updateOptInState(app, OptInOut.Out);

        assertTrue(jobs().getAllPendingJobs().isEmpty());
        assertNull(shadowOf(alarms()).getNextScheduledAlarm());
        assertEquals(OptInOut.Out, EulaPopupManager.getPopupState(app));
    }

    @Test
    public void stopWithNothingScheduledDoesNothing() {
        Propaganda.stop(app);
        assertTrue(jobs().getAllPendingJobs().isEmpty());
    }
}
