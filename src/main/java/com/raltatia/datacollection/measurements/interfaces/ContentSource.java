package com.raltatia.datacollection.measurements.interfaces;

import android.content.ContentValues;

import com.raltatia.datacollection.measurements.MeasurementTypes.MeasurementContext;

/**
 * A record that can also write its columns with the context's suffix appended to each name.
 */
public interface ContentSource {

    ContentValues populateWithPrefix(ContentValues values, MeasurementContext context);
}
