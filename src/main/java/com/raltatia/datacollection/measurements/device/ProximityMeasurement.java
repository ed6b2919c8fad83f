/*
 * Specialises SensorMeasurement for the default proximity sensor with a new ProximityData that
 * receives the first event's reading, and reports a 1000 ms interval.
 */
package com.raltatia.datacollection.measurements.device;

import android.hardware.Sensor;

import com.raltatia.datacollection.measurements.MeasurementTypes.MeasurementType;

public final class ProximityMeasurement extends SensorMeasurement
{
    public ProximityMeasurement()
    {
        super(new ProximityData());
    }

    public final MeasurementType getType()
    {
        return MeasurementType.PROXIMITY;
    }

    final int getSensorType()
    {
        return Sensor.TYPE_PROXIMITY;
    }

    public final int getIntervalMs()
    {
        return 1000;
    }
}
