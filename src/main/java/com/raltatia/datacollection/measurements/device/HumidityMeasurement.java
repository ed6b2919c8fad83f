/*
 * Relative-humidity sensor measurement. It hands a HumidityMeasurementKeys record to
 * SensorMeasurement, names the Android relative-humidity sensor type and asks for a 1000 ms
 * interval.
 */
package com.raltatia.datacollection.measurements.device;

import android.hardware.Sensor;

import com.raltatia.datacollection.measurements.MeasurementTypes;

public final class HumidityMeasurement extends SensorMeasurement {

    public HumidityMeasurement() {
        super(new HumidityMeasurementKeys());
    }

    @Override
    public final MeasurementTypes.MeasurementType getType() {
        return MeasurementTypes.MeasurementType.HUMIDITY;
    }

    @Override
    final int getSensorType() {
        return Sensor.TYPE_RELATIVE_HUMIDITY;
    }

    @Override
    public final int getIntervalMs() {
        return 1000;
    }
}
