package com.raltatia.datacollection.measurements;

import com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter;
import com.raltatia.datacollection.measurements.interfaces.MeasurementListener;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The listeners that receive each routine's row and each batch of signal readings.
 */
public final class ListenerRegistry {

    private static final Set<MeasurementListener> listeners = new CopyOnWriteArraySet<>();

    private ListenerRegistry() {
    }

    public static void register(MeasurementListener listener) {
        listeners.add(listener);
    }

    public static void unregister(MeasurementListener listener) {
        listeners.remove(listener);
    }

    public static void notifyMeasurement(ContentValuesWriter writer) {
        for (MeasurementListener listener : listeners) {
            listener.onMeasurement(writer);
        }
    }

    public static void notifyMeasurements(List<ContentValuesWriter> writers) {
        for (MeasurementListener listener : listeners) {
            listener.onMeasurements(writers);
        }
    }
}
