package com.raltatia.datacollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;

import com.raltatia.datacollection.jobs.CollectionRoutineJobService;
import com.raltatia.datacollection.schedules.triggers.ConnectionState;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CollectionStartStopTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        AppContext.setCollectionSpeed(app, 0);
    }

    @Test
    public void startRegistersMonitorsAndSchedulesTheStartRoutineAndStopUndoesBoth() throws Exception {
        AppContext.setCollectionSpeed(app, 2);

        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_ON)));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("android.intent.action.PHONE_STATE")));
        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(CollectionRoutineJobService.class.getName(), jobs.get(0).getService().getClassName());
        assertEquals(ConnectionState.EMPTY.ordinal(), jobs.get(0).getExtras().getInt("extras_collection_method_routine"));

        AppContext.setCollectionSpeed(app, 0);

        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_ON)));
        assertTrue(app.getSystemService(JobScheduler.class).getAllPendingJobs().isEmpty());
    }

    @Test
    public void aSecondTriggerForTheSameRoutineIsNotScheduledTwice() throws Exception {
        AppContext.setCollectionSpeed(app, 2);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(2, jobs.size());
        assertEquals(ConnectionState.SCREEN_OFF.ordinal(), jobs.get(1).getExtras().getInt("extras_collection_method_routine"));
    }

    @Test
    public void anAppThatIsNotTheDataCollectorStoresTheSpeedButStartsNothing() throws Exception {
        shadowOf(app.getPackageManager()).installPackage(packageInfo("com.raltatia.wifi"));

        AppContext.setCollectionSpeed(app, 3);

        assertEquals(3, com.raltatia.datacollection.measurements.info.DeviceInfo.getCollectionSpeed());
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_ON)));
        assertTrue(app.getSystemService(JobScheduler.class).getAllPendingJobs().isEmpty());
    }

    private static android.content.pm.PackageInfo packageInfo(String name) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = name;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = name;
        return info;
    }
}
