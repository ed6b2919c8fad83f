/*
 * Reports whether an intensive data transfer is under way, as a ConnectionState. getSchedule
 * refreshes IntensiveDataTransferReceiver and then returns INTENSIVE_DATA_TRANSFER_ON if it is
 * transferring, or OFF if not. Both populate methods return null and write no values.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.ContentValues;

import com.raltatia.datacollection.measurements.MeasurementTypes;
import com.raltatia.datacollection.measurements.interfaces.ContentSource;
import com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter;
import com.raltatia.datacollection.schedules.triggers.ConnectionState;
import com.raltatia.datacollection.schedules.monitors.IntensiveDataTransferReceiver;

public final class IntensiveTransferMeasurement implements ContentValuesWriter, ContentSource {

    @Override
    public final ConnectionState getSchedule() {
        // The refresh runs on every call, before the transfer flag is read.
        IntensiveDataTransferReceiver.refresh();
        if (IntensiveDataTransferReceiver.isTransferring()) {
            return ConnectionState.INTENSIVE_DATA_TRANSFER_ON;
        }
        return ConnectionState.INTENSIVE_DATA_TRANSFER_OFF;
    }

    @Override
    public final ContentValues populate(ContentValues values) {
        return null;
    }

    @Override
    public final ContentValues populateWithPrefix(ContentValues values, MeasurementTypes.MeasurementContext method) {
        return null;
    }
}
