package com.raltatia.datacollection.bundles;

import android.content.ContentValues;

import com.raltatia.datacollection.measurements.MeasurementSnapshot;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A routine's row as column name to value text.
 */
public final class MeasurementData implements Serializable {

    public final HashMap<String, String> values = new HashMap<>();

    public MeasurementData(MeasurementSnapshot snapshot) {
        ContentValues cv = snapshot.populate(new ContentValues());
        for (String key : cv.keySet()) {
            values.put(key, cv.getAsString(key));
        }
    }
}
