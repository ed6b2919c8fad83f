package com.raltatia.datacollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.raltatia.datacollection.bundles.MeasurementData;
import com.raltatia.datacollection.config.AppConfig;
import com.raltatia.datacollection.measurements.ScanStore;
import com.raltatia.datacollection.measurements.UiMeasurementListenerService;
import com.raltatia.datacollection.routines.RoutineManager;
import com.raltatia.datacollection.schedules.triggers.ConnectionState;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UiMeasurementListenerServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Message> messages = new ArrayList<>();
    private final Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Message copy = new Message();
            copy.copyFrom(msg);
            messages.add(copy);
        }
    });
    private LoopbackServer server;

    @After
    public void tearDown() {
        server.close();
    }

    private void send(Messenger service, int what) throws Exception {
        Message message = Message.obtain(null, what);
        message.replyTo = client;
        service.send(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void runRoutine() {
        RoutineManager.getInstance().runRoutine(app, ConnectionState.WIFI_CONNECTED.ordinal());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRegisteredClientGetsEachRoutineRowUntilItUnregisters() throws Exception {
        // The database handle is static; each test has a new application and data folder.
        if (ScanStore.database != null) {
            ScanStore.database.close();
        }
        server = new LoopbackServer();
        AppConfig.publicIpUrl = server.url("/ip");
        Messenger service = new Messenger(Robolectric.buildService(UiMeasurementListenerService.class).create().get().onBind(new Intent()));

        send(service, 1);
        runRoutine();

        assertEquals(1, messages.size());
        assertEquals(3, messages.get(0).what);
        MeasurementData data = (MeasurementData) messages.get(0).getData().getSerializable("measurement");
        assertEquals("WIFI_CONNECTED", data.values.get("TRIGGER"));
        assertTrue(messages.get(0).getData().containsKey("device_state"));

        send(service, 2);
        runRoutine();

        assertEquals(1, messages.size());
    }
}
