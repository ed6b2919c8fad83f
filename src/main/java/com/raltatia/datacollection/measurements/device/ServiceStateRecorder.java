package com.raltatia.datacollection.measurements.device;

import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the latest service state of each SIM for the signal readings.
 */
public final class ServiceStateRecorder {

    private static final Map<TelephonyManager, ServiceState> states = new ConcurrentHashMap<>();

    private ServiceStateRecorder() {
    }

    public static void record(ServiceState serviceState, TelephonyManager manager) {
        if (serviceState != null) {
            states.put(manager, serviceState);
        }
    }

    static ServiceState get(TelephonyManager manager) {
        return states.get(manager);
    }
}
