/*
 * Base for one-shot trigger sensors on API 18 and later. start looks up the subclass's sensor,
 * registers a listener that marks the subclass's record as triggered, and schedules a Timer to
 * cancel that listener after 2000 ms. getResult also cancels it, calls finish and returns the
 * record. Whichever cancellation comes second may throw IllegalArgumentException, and both paths
 * swallow it. The SensorManager is shared by all instances through a static field.
 */
package com.raltatia.datacollection.measurements.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;
import android.os.Build;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementTypes.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter;
import com.raltatia.datacollection.measurements.interfaces.Measurement;

import java.util.Timer;
import java.util.TimerTask;

@TargetApi ( 18 )
public abstract class TriggerSensorMeasurement extends BaseMeasurement implements Measurement {

    // Fetched from AppContext on the first start and reused by every subclass instance after that.
    private static SensorManager sensorManager;
    abstract int getSensorType();
    // Should return the same record on each call, because onTrigger marks the result of one call
    // and getResult returns the result of another.
    abstract SensorRecord getRecord();

    private Sensor sensor;

    public TriggerSensorMeasurement() {
        super();
    }

    @Override
    public MeasurementType getType() {
        // Returns null unless a subclass overrides it.
        return null;
    }

    @Override
    public final void start(MeasurementInstruction instruction) {

        // Below API 18 nothing is registered and sensor stays null.
        if (Build.VERSION.SDK_INT < 18) return;

        if (sensorManager == null) {
            sensorManager = (SensorManager) AppContext.context.getSystemService(Context.SENSOR_SERVICE);
        }

        sensor = sensorManager.getDefaultSensor(getSensorType());

        // When the sensor is missing nothing is registered, but the cancel task is still
        // scheduled.
        if (sensor != null) sensorManager.requestTriggerSensor(triggerListener, sensor);

        // Each start creates its own Timer, whose task runs once, 2000 ms later.
        Timer cancelTask = new Timer();
        cancelTask.schedule(new TimerTask() {
            @Override
            public final void run() {
                if (triggerListener != null) {
                    try {
                        sensorManager.cancelTriggerSensor(triggerListener, sensor);
                    } catch (IllegalArgumentException ex) {
                        // Ignore if listener was already cancelled when publishing measurement
                    }
                }
            }
        }, 2000);
    }

    @Override
    public final ContentValuesWriter getResult() {

        if (Build.VERSION.SDK_INT >= 18) {
            try {
                // Cancels the listener in case the timer has not yet done so.
                sensorManager.cancelTriggerSensor(triggerListener, sensor);
            } catch (IllegalArgumentException ex) {
                // Ignore if listener was already cancelled from the scheduled task in start()
            }
        }

        finish();
        // The cast requires the subclass's record to implement ContentValuesWriter, or a
        // ClassCastException follows.
        return (ContentValuesWriter) getRecord();
    }

    private final TriggerEventListener triggerListener = new TriggerEventListener() {
        @Override
        public final void onTrigger(TriggerEvent event) {
            // Runs on the platform's callback when the trigger fires; a trigger sensor fires at
            // most once per request.
            getRecord().onTriggered();
        }
    };
}
