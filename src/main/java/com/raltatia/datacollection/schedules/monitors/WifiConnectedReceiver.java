/*
 * Raises a WIFI_CONNECTED routine event for each broadcast it handles, without reading the intent.
 * Starting or stopping it starts or stops WifiChangeReceiver rather than registering this
 * receiver.
 */
package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;

import com.raltatia.datacollection.measurements.results.SummaryMarker;
import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedules.Monitor;
import com.raltatia.datacollection.schedules.triggers.ConnectionState;

public class WifiConnectedReceiver extends SdkBroadcastReceiver implements SummaryMarker, Monitor {
    private WifiConnectedReceiver() {
    }

    public static WifiConnectedReceiver getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    protected final void handleIntent(Intent intent) {
        // The event carries nothing from the intent, so a null intent changes nothing.
        RoutineService.triggerEvent(ConnectionState.WIFI_CONNECTED);
    }

    @Override
    protected final void register() {
        WifiChangeReceiver instance = WifiChangeReceiver.getInstance();
        instance.startMonitoring2();
    }

    @Override
    protected final void unregister() {
        WifiChangeReceiver instance = WifiChangeReceiver.getInstance();
        instance.stopMonitoring2();
    }

    /**
     * Built once, through JVM class initialization, on the first getInstance call.
     */
    static final class InstanceHolder {
        private static final WifiConnectedReceiver instance = new WifiConnectedReceiver();
    }
}
