/*
 * Ambient-temperature sensor measurement: it gives SensorMeasurement a fresh TemperatureRecord and
 * supplies the sensor type, the measurement type and a 1000 ms interval.
 */
package com.raltatia.datacollection.measurements.device;

import android.annotation.TargetApi;
import android.hardware.Sensor;

import com.raltatia.datacollection.measurements.MeasurementTypes.MeasurementType;

public final class TemperatureMeasurement extends SensorMeasurement {

    public TemperatureMeasurement() {
        super(new TemperatureRecord());
    }

    @Override
    public final MeasurementType getType() {
        return MeasurementType.TEMPERATURE;
    }

    @TargetApi(14)
    @Override
    final int getSensorType() {
        // This sensor type constant was added in API 14, which matches the TargetApi mark.
        return Sensor.TYPE_AMBIENT_TEMPERATURE;
    }

    @Override
    public final int getIntervalMs() { return 1000; }
}
