package com.raltatia.datacollection.measurements.interfaces;

/**
 * A measurement whose result is one record.
 */
public interface Measurement extends ScanSource {

    ContentValuesWriter getResult();
}
