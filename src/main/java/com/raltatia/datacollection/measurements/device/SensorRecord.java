package com.raltatia.datacollection.measurements.device;

/**
 * The record of a trigger sensor, told when the sensor fires.
 */
interface SensorRecord {

    void onTriggered();
}
