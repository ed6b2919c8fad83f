/*
 * Light-sensor measurement: ties SensorMeasurement to Sensor.TYPE_LIGHT, keeps readings in a
 * LightSensorTable and tags results as MeasurementType.LIGHT.
 */
package com.raltatia.datacollection.measurements.device;

import android.hardware.Sensor;

import com.raltatia.datacollection.measurements.MeasurementTypes;

/**
 * Measurement over the light sensor; getIntervalMs reports 1000.
 */
public final class LightMeasurement extends SensorMeasurement {

    public LightMeasurement() {
        // Each instance gets its own LightSensorTable.
        super(new LightSensorTable());
    }

    @Override
    public final MeasurementTypes.MeasurementType getType() {
        return MeasurementTypes.MeasurementType.LIGHT;
    }

    @Override
    final int getSensorType() {
        return Sensor.TYPE_LIGHT;
    }

    @Override
    public final int getIntervalMs() {
        return 1000;
    }

}
