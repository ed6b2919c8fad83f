/*
 * Takes a one-time reading of the device's power state. start fetches the current battery-changed
 * broadcast and loads it into a new PowerStatus. getResult then calls finish and returns that
 * object, whose schedule reports whether power is connected.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.Intent;
import android.content.IntentFilter;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementTypes.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter;
import com.raltatia.datacollection.measurements.interfaces.Measurement;

public final class BatteryMeasurement extends BaseMeasurement implements Measurement
{
    private PowerStatus batteryState;

    public final MeasurementType getType()
    {
        return MeasurementType.POWER_ON_OFF;
    }

    public final void start(MeasurementInstruction measurementInstruction)
    {
        new StringBuilder("perform() called with: instruction = [").append(measurementInstruction).append("]");

        // A fresh PowerStatus per start means each result reflects only this reading.
        batteryState = new PowerStatus();
        IntentFilter batteryChangedFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        // With a null receiver nothing stays registered; Android returns the latest sticky
        // BATTERY_CHANGED intent right away, so the reading is synchronous and needs no unregister
        // call.
        Intent batteryStatus = AppContext.context.registerReceiver(null, batteryChangedFilter);

        batteryState.update(batteryStatus);
    }

    /**
     * Returns null if start has not run yet.
     */
    public final ContentValuesWriter getResult()
    {
        finish();
        return batteryState;
    }

    public final int getIntervalMs()
    {
        return 0;
    }
}
