package com.raltatia.datacollection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.raltatia.datacollection.config.AppConfig;
import com.raltatia.datacollection.jobs.CollectionRoutineJobService;
import com.raltatia.datacollection.measurements.ListenerRegistry;
import com.raltatia.datacollection.measurements.ScanStore;
import com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter;
import com.raltatia.datacollection.measurements.interfaces.MeasurementListener;
import com.raltatia.datacollection.routines.RoutineManager;
import com.raltatia.datacollection.schedules.triggers.ConnectionState;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RoutineJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LoopbackServer server;
    private final List<ContentValuesWriter> received = new ArrayList<>();
    private final MeasurementListener listener = new MeasurementListener() {
        @Override
        public void onMeasurement(ContentValuesWriter writer) {
            received.add(writer);
        }

        @Override
        public void onMeasurements(List<ContentValuesWriter> writers) {
        }
    };

    @Before
    public void setUp() throws Exception {
        // The database handle is static; each test has a new application and data folder.
        if (ScanStore.database != null) {
            ScanStore.database.close();
        }
        server = new LoopbackServer();
        server.body = "203.0.113.9";
        AppConfig.publicIpUrl = server.url("/ip");
        // The public IP lookup has 500 ms; loading the HTTP client's classes the first time takes
        // longer under Robolectric, so that happens here.
        AppContext.getHttpClient().newCall(new okhttp3.Request.Builder().url(server.url("/")).build()).execute().close();
        server.take();
        ListenerRegistry.register(listener);
    }

    @After
    public void tearDown() throws Exception {
        ListenerRegistry.unregister(listener);
        AppContext.setCollectionSpeed(app, 0);
        server.close();
    }

    @Test
    public void screenOnSchedulesARoutineWhoseJobStoresOneMergedRowAndTellsTheListeners() throws Exception {
        AppContext.setCollectionSpeed(app, 2);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        JobInfo job = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(1);
        assertEquals(CollectionRoutineJobService.class.getName(), job.getService().getClassName());

        CollectionRoutineJobService service = Robolectric.buildService(CollectionRoutineJobService.class).create().get();
        RoutineManager.getInstance().runRoutine(service, job.getExtras().getInt("extras_collection_method_routine"));

        try (Cursor cursor = ScanStore.database.query(ScanStore.CORE_TABLE, null, null, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("SCREEN_ON", cursor.getString(cursor.getColumnIndexOrThrow("TRIGGER")));
            assertEquals("203.0.113.9", cursor.getString(cursor.getColumnIndexOrThrow("PUBLIC_IP")));
            assertEquals(1, cursor.getInt(cursor.getColumnIndexOrThrow("SCREEN_ON")));
        }
        assertEquals(1, received.size());
        assertEquals(ConnectionState.SCREEN_ON, received.get(0).getSchedule());
        assertEquals("203.0.113.9", received.get(0).populate(new ContentValues()).getAsString("PUBLIC_IP"));
    }
}
