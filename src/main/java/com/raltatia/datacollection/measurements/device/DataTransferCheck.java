/*
 * Wraps an IntensiveTransferMeasurement as a measurement of type CHECK_INTENSIVE_DATA_TRANSFER.
 * start creates the transfer object, and getResult calls finish and then hands that same object
 * back as the writer. getIntervalMs reports 0, unlike the humidity measurement's 1000 ms.
 */
package com.raltatia.datacollection.measurements.device;

import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementTypes;
import com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter;

public final class DataTransferCheck extends BaseMeasurement implements com.raltatia.datacollection.measurements.interfaces.Measurement {

    /**
     * Each start call replaces this object, so getResult always returns the one made by the latest
     * start.
     */
    private IntensiveTransferMeasurement transferCheck;


    @Override
    public final MeasurementTypes.MeasurementType getType() {
        return MeasurementTypes.MeasurementType.CHECK_INTENSIVE_DATA_TRANSFER;
    }

    /**
     * transferCheck is null until start has run at least once.
     */
    @Override
    public final ContentValuesWriter getResult() {
        // finish is inherited from BaseMeasurement and runs on every getResult call, including
        // repeated ones.
        finish();

        return transferCheck;
    }

    @Override
    public final int getIntervalMs() {
        return 0;
    }


    @Override
    public final void start(MeasurementInstruction instruction) {
        new StringBuilder("perform() called with: instruction = [").append(instruction).append("]");
        transferCheck = new IntensiveTransferMeasurement();
    }

}
