package com.raltatia.datacollection.measurements.interfaces;

import java.util.List;

/**
 * Receives each routine's merged row and each batch of signal readings.
 */
public interface MeasurementListener {

    void onMeasurement(ContentValuesWriter contentValuesWriter);

    void onMeasurements(List<ContentValuesWriter> contentValuesWriters);
}
