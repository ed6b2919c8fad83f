/*
 * Reads whether Wi-Fi is enabled on each start into a new WifiStateRecord. getResult calls finish
 * and returns that record, or null if start never ran.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementTypes.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter;
import com.raltatia.datacollection.measurements.interfaces.Measurement;

public final class WifiStateMeasurement extends BaseMeasurement implements Measurement {

    private WifiStateRecord record;

    @Override
    public final void start(MeasurementInstruction instruction) {
        WifiManager wifiManager = (WifiManager) AppContext.context.getSystemService(Context.WIFI_SERVICE);
        record = new WifiStateRecord();
        // setWifiOn also updates WifiStateRecord.getInstance(), so the latest reading is visible
        // there after each start.
        record.setWifiOn(wifiManager.isWifiEnabled());
    }

    @Override
    public final ContentValuesWriter getResult() {
        finish();
        return record;
    }

    @Override
    public final MeasurementType getType() {
        return MeasurementType.WIFI_ON_OFF;
    }

    @Override
    public final int getIntervalMs() {
        return 0;
    }
}
