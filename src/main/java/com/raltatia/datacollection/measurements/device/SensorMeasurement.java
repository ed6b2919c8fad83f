/*
 * Takes a single reading from the platform's default sensor of the subclass's type. start
 * registers this object as listener at the fastest rate, and the first onSensorChanged copies the
 * reading into the SensorData passed to the constructor and unregisters. getResult also
 * unregisters before returning that data. The listening flag, changed by compareAndSet or to undo
 * a failed step, keeps registration and unregistration paired when start, events and getResult
 * overlap.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.concurrent.atomic.AtomicBoolean;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementTypes.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter;
import com.raltatia.datacollection.measurements.interfaces.Measurement;

public abstract class SensorMeasurement extends BaseMeasurement implements SensorEventListener, Measurement
{
    private final AtomicBoolean listening;
    private SensorManager sensorManager;
    private SensorData data;

    SensorMeasurement(SensorData data)
    {
        this.listening = new AtomicBoolean(false);
        this.data = data;
    }

    abstract int getSensorType();

    public void onSensorChanged(SensorEvent event)
    {
        new StringBuilder("onSensorChanged() called with: event = [").append(event).append("]");
        this.data.accuracy = event.accuracy;
        // Only the first element is kept, so values {1013.2} gives value 1013.2; an event with an
        // empty values array stores 0.
        this.data.value = event.values.length > 0 ? event.values[0] : 0.0f;
        stopListening();
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
        new StringBuilder("onAccuracyChanged() called with: sensor = [").append(sensor).append("], accuracy = [")
                .append(accuracy).append("]");

    }

    public final void start(MeasurementInstruction measurementInstruction)
    {
        // A second start while already listening finds the flag true and does nothing, so no
        // second registration happens.
        if (this.listening.compareAndSet(false, true))
        {
            this.sensorManager = (SensorManager) AppContext.context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
            boolean isListenerRegistered = false;
            if (sensorManager != null)
            {
                Sensor sensor = sensorManager.getDefaultSensor(getSensorType());
                if (sensor != null)
                {
                    isListenerRegistered = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
                }
            }
            // Clearing the flag after a missing sensor manager, a missing sensor or a refused
            // registration lets a later start try again.
            if (!isListenerRegistered)
            {
                this.listening.set(false);
            }
        }
    }

    private void stopListening()
    {
        if (this.listening.compareAndSet(true, false))
        {
            if (this.sensorManager == null)
            {
                this.sensorManager = (SensorManager) AppContext.context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
            }

            if (this.sensorManager != null)
            {
                this.sensorManager.unregisterListener(this);
            }
            else
            {
                // Restoring the flag when no SensorManager is found lets a later stop attempt the
                // unregister again.
                this.listening.set(true);
            }
        }
    }

    public final ContentValuesWriter getResult()
    {
        // If no event has arrived yet, the returned data still holds its earlier contents, which
        // are zero on the first run.
        stopListening();
        finish();
        return this.data;
    }

    public MeasurementType getType()
    {
        return null;
    }

}
