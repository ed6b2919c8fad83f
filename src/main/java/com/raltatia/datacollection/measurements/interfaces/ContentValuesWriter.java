package com.raltatia.datacollection.measurements.interfaces;

import android.content.ContentValues;

import com.raltatia.datacollection.schedules.triggers.ConnectionState;

/**
 * A record that writes its columns and reports the trigger state it shows.
 */
public interface ContentValuesWriter {

    ContentValues populate(ContentValues values);

    ConnectionState getSchedule();
}
