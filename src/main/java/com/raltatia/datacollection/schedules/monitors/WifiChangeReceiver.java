package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.schedules.Monitor;

/**
 * Watches the Wi-Fi network state and hands each change to a connected network on to
 * WifiConnectedReceiver.
 */
public class WifiChangeReceiver extends SdkBroadcastReceiver implements Monitor {

    private WifiChangeReceiver() {
    }

    public static WifiChangeReceiver getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    protected final void handleIntent(Intent intent) {
        NetworkInfo info = intent == null ? null : (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (info != null && info.isConnected()) {
            WifiConnectedReceiver.getInstance().onReceive(AppContext.context, intent);
        }
    }

    @Override
    protected final void register() {
        AppContext.context.registerReceiver(InstanceHolder.instance, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    @Override
    protected final void unregister() {
        AppContext.context.unregisterReceiver(this);
    }

    static final class InstanceHolder {
        private static final WifiChangeReceiver instance = new WifiChangeReceiver();
    }
}
