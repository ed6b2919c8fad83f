package com.raltatia.datacollection.measurements.device;

import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.measurements.ListenerRegistry;
import com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the latest signal reading of each SIM and hands all of them to the listeners on every
 * update.
 */
public final class SignalStrengthRecorder {

    private static final Map<TelephonyManager, SignalReading> readings = new ConcurrentHashMap<>();

    private SignalStrengthRecorder() {
    }

    public static void record(SignalStrength signalStrength, TelephonyManager manager) {
        SignalReading previous = readings.get(manager);
        ServiceState serviceState = ServiceStateRecorder.get(manager);
        int networkType;
        try {
            networkType = manager.getDataNetworkType();
        } catch (SecurityException e) {
            networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
        readings.put(manager, new SignalReading(System.currentTimeMillis(), networkType,
                serviceState == null ? null : serviceState.getState(),
                serviceState == null ? null : (serviceState.getRoaming() ? 1 : 0),
                previous == null ? 1 : previous.samples + 1));
        ListenerRegistry.notifyMeasurements(new ArrayList<ContentValuesWriter>(readings.values()));
    }

    public static void reset(TelephonyManager manager) {
        readings.remove(manager);
    }
}
