package com.raltatia.datacollection.measurements.interfaces;

import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementTypes.MeasurementType;

/**
 * Something that can be started and that takes getIntervalMs to gather its data.
 */
public interface ScanSource {

    void start(MeasurementInstruction instruction);

    MeasurementType getType();

    int getIntervalMs();
}
