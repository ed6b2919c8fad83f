/*
 * Samples the active network's type on each start and returns it as a ConnectivityRecord. start
 * builds a fresh record, then fills it from ConnectivityManager only if the network-state
 * permission check passes. getResult calls finish and returns that record, so start must run first
 * or the result is null.
 */
package com.raltatia.datacollection.measurements.device;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementTypes.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter;
import com.raltatia.datacollection.measurements.interfaces.Measurement;
import com.raltatia.datacollection.permissions.PermissionChecker;

public final class ConnectivityMeasurement extends BaseMeasurement implements Measurement {

    private ConnectivityRecord record;

    @Override
    public final void start(MeasurementInstruction instruction) {

        // The record is created before the permission check, so a denied check still yields a
        // record with connectionType -1 and connected null, which getSchedule reports as EMPTY.
        record = new ConnectivityRecord();

        // The permission is checked only on API 23 and later, where such permissions are granted
        // at runtime.
        if (Build.VERSION.SDK_INT > 22) {
            if (!PermissionChecker.getInstance().isGranted(Manifest.permission.ACCESS_NETWORK_STATE)) return;
        }

        ConnectivityManager cm = (ConnectivityManager) AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null) {
            record.setConnectionType(activeNetwork.getType());
        } else {
            // With no active network the type is -1, and setConnectionType turns that into
            // connected = false.
            record.setConnectionType(-1);
        }
    }

    @Override
    public final ContentValuesWriter getResult() {
        finish();
        return record;
    }

    @Override
    public final MeasurementType getType() {
        return MeasurementType.CONNECTIVITY;
    }

    @Override
    public final int getIntervalMs() {
        return 0;
    }

}
