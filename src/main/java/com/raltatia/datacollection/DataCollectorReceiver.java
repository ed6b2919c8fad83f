package com.raltatia.datacollection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Declared for the action com.raltatia.IS_DATA_COLLECTOR, so that DeviceInfo.isDataCollector finds
 * this app among the collectors on the device. It does nothing when called.
 */
public final class DataCollectorReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
