package com.raltatia.datacollection.bundles;

import android.content.ContentValues;

import com.raltatia.datacollection.measurements.device.SignalReading;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A signal reading as column name to value text.
 */
public final class SignalData implements Serializable {

    public final HashMap<String, String> values = new HashMap<>();

    public SignalData(SignalReading reading) {
        ContentValues cv = reading.populate(new ContentValues());
        for (String key : cv.keySet()) {
            values.put(key, cv.getAsString(key));
        }
    }
}
