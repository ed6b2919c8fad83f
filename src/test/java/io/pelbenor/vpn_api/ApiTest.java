package io.pelbenor.vpn_api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (in real time, for api_bcast's timer) until the app asks to start a service. */
    private Intent awaitStartedService() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent != null) return intent;
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void popupChoiceReachesServiceHostAndClearSelectionResetsIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        api.popup(activity, true);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("", new conf(app).get_str(conf.SELECTION));

        // No host answered get_state, so after 2000 ms api_bcast starts one; the host runs as
        // Android would run it and announces itself, which flushes the held choice.
        Intent start = awaitStartedService();
        assertNotNull(start);
        Robolectric.buildService(svc_host.class, start).create().startCommand(0, 1);
        idle();
        assertEquals("peer", new conf(app).get_str(conf.SELECTION));

        api.clear_selection(activity);
        idle();
        assertEquals("", new conf(app).get_str(conf.SELECTION));

        // with a stored choice and no force, no dialog is shown
        new conf(app).set(conf.SELECTION, "not_peer");
        api.popup(activity, false);
        assertSame(dialog, ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void runningServiceHostIsFoundAndNotStartedAgain() throws Exception {
        Intent first = new Intent(app, svc_host.class).putExtra("task_id", "earlier-receiver");
        Robolectric.buildService(svc_host.class, first).create().startCommand(0, 1);
        idle();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        api_bcast bcast = new api_bcast(activity);
        idle();
        bcast.conf_send(conf.USE_BCAST, "true", "Boolean");
        bcast.conf_send(conf.CID, "c-1", "String");
        idle();
        assertTrue(new conf(app).get_bool(conf.USE_BCAST));
        assertEquals("c-1", new conf(app).get_str(conf.CID));

        Thread.sleep(2300);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void restartWithoutIntentKeepsServiceHostRunning() {
        svc_host host = Robolectric.buildService(svc_host.class).create().get();
        assertEquals(Service.START_STICKY, host.onStartCommand(null, 0, 2));
    }
}
