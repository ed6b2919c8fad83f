package com.branevel;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Target of the 12-hour alarm: re-arms the alarm and fetches the server time again.
 */
public final class TimeService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new EulaGate().scheduleReport(this);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
