/*
 * Tracks whether the device is on Wi-Fi, on mobile data or offline, and passes each change to
 * callbacks registered in the base receiver. The constructor seeds the two connection flags from
 * the active network. After registerReceiver, each broadcast whose action matches goes through
 * handleReceivedIntent, which parses one extra with parseEventType and updates the flags in
 * applyNetworkState. It then dispatches the matching event plus AllNetworkEvents. bindCallback
 * reads the same flags so that a newly bound callback fires at once with the last intent when its
 * event already holds.
 */
package com.branevel.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.branevel.core.Exceptions.CaughtExceptionManager;
import com.branevel.core.async.ICallback;
import com.branevel.core.log.Logger;

import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkEventsReceiver extends CallbackBroadcastReceiver {

    // Encoded character table and key used by decode()
    private static char[] stringTable;
    private static long stringKey;

    /**
     * Set by applyNetworkState so that at most one of this flag and mobileConnected is true; both
     * false means not connected.
     */
    private AtomicBoolean wifiConnected = new AtomicBoolean(false);
    private AtomicBoolean mobileConnected = new AtomicBoolean(false);
    /**
     * Guards against registering or unregistering twice with the Context.
     */
    private AtomicBoolean receiverRegistered = new AtomicBoolean(false);

    static {
        try {
            char[] table = new char[815];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(table, 0, 815);
            stringTable = table;
            stringKey = -676890510679672323L;
            new Logger();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * These three overrides only pass through to the base receiver.
     */
    @Override
    public boolean hasCallbacks(GenericEventType eventType) {
        return super.hasCallbacks(eventType);
    }

    @Override
    public boolean isRegistered(GenericEventType eventType, String key) {
        return super.isRegistered(eventType, key);
    }

    @Override
    public void setReturnCallbackOnDefaultThread(boolean returnCallbackOnDefaultThread) {
        super.setReturnCallbackOnDefaultThread(returnCallbackOnDefaultThread);
    }

    public NetworkEventsReceiver(Context context) {
        try {
            // Looks up a class and one of its String-taking methods by decoded names, invokes it
            // on the context and casts the result to ConnectivityManager. An
            // InvocationTargetException is unwrapped so that its cause is rethrown.
            String methodArg = decode('\0', 12, 23).intern();
            Object result;
            try {
                Object[] args = {methodArg};
                result = Class.forName(decode('\0', 23, 35).intern())
                        .getMethod(decode('\0', 16, 58).intern(), String.class)
                        .invoke(context, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            NetworkInfo activeNetwork = ((ConnectivityManager) result).getActiveNetworkInfo();
            // No active network leaves both connection flags cleared
            if (activeNetwork != null) {
                applyNetworkState(activeNetwork.toString());
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    final boolean isTypeSupported(GenericEventType eventType) {
        switch (eventType) {
            case AllNetworkEvents:
            case ConnectedByMobile:
            case ConnectedByWiFi:
            case NotConnected:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void registerReceiver(Context context) {
        if (receiverRegistered.get()) {
            return;
        }
        try {
            // The flag is set before registering so a repeated call returns early, and it is
            // cleared again if registration throws.
            receiverRegistered.set(true);
            context.registerReceiver(this, new IntentFilter(decode('\u07bd', 36, 104).intern()));
        } catch (Throwable e) {
            CaughtExceptionManager.handleException(e);
            receiverRegistered.set(false);
        }
    }

    @Override
    public void unregisterReceiver(Context context) {
        if (!receiverRegistered.get()) {
            return;
        }
        try {
            context.unregisterReceiver(this);
        } catch (Throwable e) {
            CaughtExceptionManager.handleException(e);
        } finally {
            // Cleared in finally, so a failed unregister still lets a later registerReceiver run.
            receiverRegistered.set(false);
        }
    }

    @Override
    final void handleReceivedIntent(Context context, Intent intent) {
        try {
            // The action string here must match the IntentFilter built in registerReceiver.
            if (!intent.getAction().equals(decode('\u07bd', 36, 104).intern())) {
                return;
            }
            String networkInfo = intent.getExtras().get(decode('\0', 11, 238).intern()).toString();
            if (networkInfo == null) {
                return;
            }
            // If parseEventType returns null, the flags keep their previous values and the event
            // for the earlier state is dispatched again. For example, a broadcast matching none of
            // the substrings while on Wi-Fi still sends ConnectedByWiFi.
            applyNetworkState(networkInfo);
            // Mobile is tested first, but applyNetworkState leaves at most one flag set, so the
            // order only matters for flags left from before.
            if (mobileConnected.get()) {
                wifiConnected.set(false);
                mobileConnected.set(true);
                dispatchToCallbacks(GenericEventType.ConnectedByMobile, intent);
                dispatchToCallbacks(GenericEventType.AllNetworkEvents, intent);
                return;
            }
            if (wifiConnected.get()) {
                wifiConnected.set(true);
                mobileConnected.set(false);
                dispatchToCallbacks(GenericEventType.ConnectedByWiFi, intent);
                dispatchToCallbacks(GenericEventType.AllNetworkEvents, intent);
                return;
            }
            wifiConnected.set(false);
            mobileConnected.set(false);
            dispatchToCallbacks(GenericEventType.NotConnected, intent);
            dispatchToCallbacks(GenericEventType.AllNetworkEvents, intent);
        } catch (Throwable e) {
            CaughtExceptionManager.handleException(e);
        }
    }

    /**
     * AllNetworkEvents or null leave the flags untouched.
     */
    private void applyNetworkState(String networkInfo) {
        GenericEventType type = parseEventType(networkInfo);
        if (type == null) {
            return;
        }
        switch (type) {
            case ConnectedByMobile:
                mobileConnected.set(true);
                wifiConnected.set(false);
                break;
            case ConnectedByWiFi:
                mobileConnected.set(false);
                wifiConnected.set(true);
                break;
            case NotConnected:
                mobileConnected.set(false);
                wifiConnected.set(false);
                break;
            default:
                break;
        }
    }

    private static GenericEventType parseEventType(String networkInfo) {
        // Locale.US keeps the lower-casing independent of the device locale, so the substring
        // checks are case-insensitive.
        String lower = networkInfo.toLowerCase(Locale.US);
        // The first substring marks a connection, and the second refines it to Wi-Fi. The third
        // substring is checked only when the first is absent. A string matching none of them
        // yields null, and this method never returns AllNetworkEvents.
        if (lower.contains(decode('\u40dc', 19, 403).intern())) {
            if (lower.contains(decode('\0', 4, 478).intern())) {
                return GenericEventType.ConnectedByWiFi;
            }
            return GenericEventType.ConnectedByMobile;
        }
        if (!lower.contains(decode('\ude67', 25, 612).intern())) {
            return null;
        }
        return GenericEventType.NotConnected;
    }

    @Override
    final void bindCallback(GenericEventType eventType, ICallback<Intent> callback) {
        // A specific event fires the callback only when the current flags match it. For example,
        // binding ConnectedByWiFi while mobileConnected is true returns without calling back.
        // AllNetworkEvents always fires.
        switch (eventType) {
            case ConnectedByMobile:
                if (mobileConnected.get()) {
                    break;
                }
                return;
            case ConnectedByWiFi:
                if (wifiConnected.get()) {
                    break;
                }
                return;
            case NotConnected:
                if (!mobileConnected.get() && !wifiConnected.get()) {
                    break;
                }
                return;
            case AllNetworkEvents:
                break;
            default:
                return;
        }
        callback.onFinished(getLastIntent());
    }

    // Decodes a string from the encoded table at the given offset
    private static String decode(char key, int length, int offset) {
        // Each output char is table[offset + i] XOR (i * stringKey) XOR key, cut to 16 bits. With
        // length 12 and offset 23, it reads table[23] to table[34], and index 0 uses only
        // table[23] XOR key.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (int) (stringTable[offset + i] ^ i * stringKey ^ key);
        }
        return new String(chars);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
