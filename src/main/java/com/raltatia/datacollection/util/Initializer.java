package com.raltatia.datacollection.util;

import com.raltatia.datacollection.measurements.ScanStore;
import com.raltatia.datacollection.measurements.info.DeviceInfo;
import com.raltatia.datacollection.measurements.monitors.ServiceStateMonitor;
import com.raltatia.datacollection.measurements.monitors.SignalStrengthMonitor;
import com.raltatia.datacollection.schedules.Monitor;
import com.raltatia.datacollection.schedules.monitors.PhoneCallEndedReceiver;
import com.raltatia.datacollection.schedules.monitors.PhoneCallStartedReceiver;
import com.raltatia.datacollection.schedules.monitors.ScreenOffReceiver;
import com.raltatia.datacollection.schedules.monitors.ScreenOnReceiver;
import com.raltatia.datacollection.schedules.monitors.ShutdownReceiver;
import com.raltatia.datacollection.schedules.monitors.WifiConnectedReceiver;

/**
 * Opens the database and starts the monitors, once, while the collection speed is above 0.
 * AppContext.context must be set.
 */
public final class Initializer {

    private static boolean started;

    private Initializer() {
    }

    private static Monitor[] monitors() {
        return new Monitor[] {ScreenOnReceiver.getInstance(), ScreenOffReceiver.getInstance(),
                ShutdownReceiver.getInstance(), PhoneCallStartedReceiver.getInstance(),
                PhoneCallEndedReceiver.getInstance(), WifiConnectedReceiver.getInstance(),
                ServiceStateMonitor.getInstance(), SignalStrengthMonitor.getInstance()};
    }

    public static synchronized void init() {
        if (started || DeviceInfo.getCollectionSpeed() <= 0) {
            return;
        }
        started = true;
        ScanStore.ensureOpen();
        for (Monitor monitor : monitors()) {
            monitor.startMonitoring2();
        }
    }

    public static synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        for (Monitor monitor : monitors()) {
            monitor.stopMonitoring2();
        }
    }
}
