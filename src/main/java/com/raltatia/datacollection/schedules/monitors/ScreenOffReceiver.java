/*
 * Registers itself at run time for the screen-off broadcast. On each broadcast it marks ScreenData
 * as off and raises a SCREEN_OFF routine event.
 */
package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;
import android.content.IntentFilter;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.measurements.device.ScreenData;
import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedules.Monitor;
import com.raltatia.datacollection.schedules.triggers.ConnectionState;

public class ScreenOffReceiver extends SdkBroadcastReceiver implements Monitor {
    private ScreenOffReceiver() {
    }

    public static ScreenOffReceiver getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    protected final void handleIntent(Intent intent) {
        // The flag is updated first, so it already reads off when the event goes out.
        ScreenData.getInstance().setScreenOn(false);
        RoutineService.triggerEvent(ConnectionState.SCREEN_OFF);
    }

    @Override
    protected final void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        // AppContext.context must be set before monitoring starts. The holder instance is the same
        // object unregister passes as this, since the constructor is private and only the holder
        // calls it.
        AppContext.context.registerReceiver(InstanceHolder.instance, intentFilter);
    }

    @Override
    protected final void unregister() {
        AppContext.context.unregisterReceiver(this);
    }

    static final class InstanceHolder {
        private static final ScreenOffReceiver instance = new ScreenOffReceiver();
    }
}
