package com.raltatia.datacollection.measurements.interfaces;

/**
 * A measurement whose rows are kept in a table of their own and uploaded by type.
 */
public interface SingleMeasurement extends Measurement {
}
