/*
 * Registers itself for the screen-on broadcast, marks ScreenData as on and raises SCREEN_ON. It
 * keeps its one instance in a static field filled on demand instead of a holder class.
 */
package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;
import android.content.IntentFilter;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.measurements.device.ScreenData;
import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedules.Monitor;
import com.raltatia.datacollection.schedules.triggers.ConnectionState;

public class ScreenOnReceiver extends SdkBroadcastReceiver implements Monitor {
    private static ScreenOnReceiver instance;

    private ScreenOnReceiver() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static ScreenOnReceiver getInstance() {
        if (instance == null) {
            instance = new ScreenOnReceiver();
        }
        return instance;
    }

    @Override
    protected final void handleIntent(Intent intent) {
        ScreenData.getInstance().setScreenOn(true);
        RoutineService.triggerEvent(ConnectionState.SCREEN_ON);
    }

    @Override
    protected final void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        AppContext.context.registerReceiver(getInstance(), intentFilter);
    }

    @Override
    protected final void unregister() {
        // stopMonitoring2 calls this only after register has run, and register fills instance
        // through getInstance, so it is not null here.
        AppContext.context.unregisterReceiver(instance);
    }
}
