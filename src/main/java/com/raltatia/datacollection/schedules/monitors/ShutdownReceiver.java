/*
 * Registers itself at run time for the shutdown broadcast. On each one it stores a shutdown flag
 * through PreferenceStore and raises a DEVICE_SHUTDOWN routine event.
 */
package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;
import android.content.IntentFilter;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.utils.PreferenceStore;
import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedules.Monitor;
import com.raltatia.datacollection.schedules.triggers.ConnectionState;

public class ShutdownReceiver extends SdkBroadcastReceiver implements Monitor {
    private ShutdownReceiver() {
    }

    public static ShutdownReceiver getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    protected final void handleIntent(Intent intent) {
        // The flag is written only when a context is available, but the event is raised either
        // way.
        if (AppContext.context != null) {
            PreferenceStore.setShutdownFlag(true);
        }
        RoutineService.triggerEvent(ConnectionState.DEVICE_SHUTDOWN);
    }

    @Override
    protected final void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.ACTION_SHUTDOWN");
        // AppContext.context must be set before monitoring starts. The holder instance is the same
        // object unregister later passes as this.
        AppContext.context.registerReceiver(InstanceHolder.instance, intentFilter);
    }

    @Override
    protected final void unregister() {
        AppContext.context.unregisterReceiver(this);
    }

    static final class InstanceHolder {
        private static final ShutdownReceiver instance = new ShutdownReceiver();
    }
}
