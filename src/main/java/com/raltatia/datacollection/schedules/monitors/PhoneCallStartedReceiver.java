/*
 * Raises a CALL_STARTED routine event on each broadcast it handles. Starting or stopping it starts
 * or stops PhoneStateReceiver rather than registering this receiver.
 */
package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;

import com.raltatia.datacollection.measurements.results.SummaryMarker;
import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedules.Monitor;
import com.raltatia.datacollection.schedules.triggers.ConnectionState;

public class PhoneCallStartedReceiver extends SdkBroadcastReceiver implements SummaryMarker, Monitor {
    private PhoneCallStartedReceiver() {
    }

    public static PhoneCallStartedReceiver getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    protected final void handleIntent(Intent intent) {
        // The intent is not read, so a null one changes nothing.
        RoutineService.triggerEvent(ConnectionState.CALL_STARTED);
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
     * Created once, through JVM class initialization, on the first getInstance call.
     */
    static final class InstanceHolder {
        private static final PhoneCallStartedReceiver instance = new PhoneCallStartedReceiver();
    }
}
