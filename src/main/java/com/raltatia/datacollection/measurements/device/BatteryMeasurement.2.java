package com.raltatia.datacollection.measurements.device;

import android.content.Intent;
import android.content.IntentFilter;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementTypes.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter;
import com.raltatia.datacollection.measurements.interfaces.Measurement;

public final class BatteryMeasurement extends BaseMeasurement implements Measurement {

    private BatteryRecord record;

    @Override
    public final void start(MeasurementInstruction instruction) {
        new StringBuilder("perform() called with: instruction = [").append(instruction).append("]");

        record = new BatteryRecord();
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver returns the sticky ACTION_BATTERY_CHANGED intent without registering
        // anything, so there is nothing to unregister.
        Intent batteryState = AppContext.context.registerReceiver(null, ifilter);
        // One reading is taken at start. getResult returns it unchanged.
        record.readFrom(batteryState);
    }

    @Override
    public final ContentValuesWriter getResult() {
        finish();
        return record;
    }

    @Override
    public final MeasurementType getMeasurementType() {
        return MeasurementType.BATTERY;
    }

    /**
     * The whole reading happens in start, so no sampling interval is needed.
     */
    @Override
    public final int getIntervalMs() {
        return 0;
    }

}
