/*
 * Turns each broadcast it handles into a CALL_ENDED routine event, after saving the disconnect
 * cause and message in the CallDisconnectInfo singleton. Its register and unregister start and
 * stop PhoneStateReceiver rather than registering this receiver with the system.
 */
package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;
import android.os.Build;

import com.raltatia.datacollection.measurements.device.CallDisconnectInfo;
import com.raltatia.datacollection.measurements.results.SummaryMarker;
import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedules.Monitor;
import com.raltatia.datacollection.schedules.triggers.ConnectionState;

public class PhoneCallEndedReceiver extends SdkBroadcastReceiver implements SummaryMarker, Monitor {
    private PhoneCallEndedReceiver() {
    }

    public static PhoneCallEndedReceiver getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    protected final void handleIntent(Intent intent) {
        String extraCallDisconnectCause;
        String extraCallDisconnectMessage = null;
        // Below API level 21, or with a null intent, both values stay null and still overwrite
        // whatever the singleton held from an earlier call.
        if (Build.VERSION.SDK_INT >= 21) {
            if (intent != null) {
                extraCallDisconnectCause = intent.getStringExtra("android.telecom.extra.CALL_DISCONNECT_CAUSE");
            } else {
                extraCallDisconnectCause = null;
            }
            if (intent != null) {
                extraCallDisconnectMessage = intent.getStringExtra("android.telecom.extra.CALL_DISCONNECT_MESSAGE");
            }
        } else {
            extraCallDisconnectCause = null;
        }
        CallDisconnectInfo instance = CallDisconnectInfo.getInstance();
        instance.disconnectCause = extraCallDisconnectCause;
        instance.disconnectMessage = extraCallDisconnectMessage;
        // The details are stored first, so they are already in place when the event is raised.
        RoutineService.triggerEvent(ConnectionState.CALL_ENDED);
    }

    @Override
    protected final void register() {
        PhoneStateReceiver instance = PhoneStateReceiver.getInstance();
        instance.startMonitoring2();
    }

    @Override
    protected final void unregister() {
        PhoneStateReceiver instance = PhoneStateReceiver.getInstance();
        instance.stopMonitoring2();
    }

    /**
     * The JVM runs this class's initialization once, on the first getInstance call, so concurrent
     * first calls still share one instance.
     */
    static final class InstanceHolder {
        private static final PhoneCallEndedReceiver instance = new PhoneCallEndedReceiver();
    }
}
