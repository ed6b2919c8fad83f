/*
 * Specialises SensorMeasurement for the default pressure sensor, giving it a new PressureData that
 * the first sensor event fills, and reports a 1000 ms interval.
 */
package com.raltatia.datacollection.measurements.device;

import android.hardware.Sensor;

import com.raltatia.datacollection.measurements.MeasurementTypes.MeasurementType;

public final class PressureMeasurement extends SensorMeasurement
{
    public PressureMeasurement()
    {
        super(new PressureData());
    }

    final int getSensorType()
    {
        return Sensor.TYPE_PRESSURE;
    }

    public final MeasurementType getType()
    {
        return MeasurementType.PRESSURE;
    }

    public final int getIntervalMs()
    {
        return 1000;
    }
}
