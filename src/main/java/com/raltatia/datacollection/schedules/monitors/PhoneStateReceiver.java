package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.schedules.Monitor;

/**
 * Watches the phone state for the call monitors: OFFHOOK goes to PhoneCallStartedReceiver, the
 * IDLE after an OFFHOOK to PhoneCallEndedReceiver.
 */
public class PhoneStateReceiver extends SdkBroadcastReceiver implements Monitor {

    private boolean offHook;

    private PhoneStateReceiver() {
    }

    public static PhoneStateReceiver getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    protected final void handleIntent(Intent intent) {
        String state = intent == null ? null : intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            offHook = true;
            PhoneCallStartedReceiver.getInstance().onReceive(AppContext.context, intent);
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && offHook) {
            offHook = false;
            PhoneCallEndedReceiver.getInstance().onReceive(AppContext.context, intent);
        }
    }

    @Override
    protected final void register() {
        AppContext.context.registerReceiver(InstanceHolder.instance, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    @Override
    protected final void unregister() {
        AppContext.context.unregisterReceiver(this);
    }

    static final class InstanceHolder {
        private static final PhoneStateReceiver instance = new PhoneStateReceiver();
    }
}
