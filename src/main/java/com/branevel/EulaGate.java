/*
 * Schedules a TimeService alarm twelve hours ahead and, when a session id is stored, fetches a
 * server timestamp and saves it to shared preferences. scheduleReport gets an AlarmManager by
 * calling a single-String method on the context through reflection, with the names built by
 * decodeString. It stops early if a matching pending intent already exists. Otherwise it sets the
 * alarm, builds a GET request whose callback stores the first eight bytes of the response as a
 * long, and fills the request headers from the DeviceInfo singleton. It then queues the request on
 * a network manager that is created on first use and given up to ten seconds to start.
 */
package com.branevel;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.branevel.core.Exceptions.CaughtExceptionManager;
import com.branevel.core.log.ILogger;
import com.branevel.core.log.Logger;
import com.branevel.core.network.BaseNetworkError;
import com.branevel.core.network.GetRequestWithByteArrayResponse;
import com.branevel.core.network.INetworkManager;
import com.branevel.core.network.NetworkCallback;
import com.branevel.core.network.NetworkManager;
import com.branevel.core.util.ByteArrayWrapper;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class EulaGate {
    /**
     * These counters are shared by every call and callback and are kept in 0..127 by modulo 128.
     * Their parity picks which decoded name the network manager is created with.
     */
    static int stateCounter = 0;
    static int stateIndex = 1;
    private INetworkManager networkManager;
    final ILogger logger = new Logger();
    /**
     * Inputs to decodeString, which mixes each keyChars entry with keyMultiplier times its
     * position.
     */
    private static char[] keyChars = {};
    private static long keyMultiplier = 1891602240213812288L;

    final void scheduleReport(final Context context) {
        try {
            final String argument = decodeString('\0', 5, 0).intern();
            Object result;
            try {
                Object[] args = {argument};
                // Reflection wraps the real failure in InvocationTargetException, so the catch
                // rethrows the cause when there is one and the reflective error otherwise.
                result = Class.forName(decodeString('\0', 23, 5).intern())
                        .getMethod(decodeString('\uf0d9', 16, 28).intern(), String.class)
                        .invoke(context, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            final AlarmManager alarmManager = (AlarmManager) result;
            // Without the service no alarm can be set, so neither scheduling nor the time request
            // happens.
            if (alarmManager == null) {
                return;
            }
            // An existing pending intent means the alarm is already scheduled
            if (PendingIntent.getService(context, 0, new Intent(AlarmScheduler.getFlavorName() + decodeString('\0', 12, 44).intern()), 536870912 | PendingIntent.FLAG_IMMUTABLE) != null) {
                // Returning here also skips the server time request, so it runs only when a new
                // alarm is set.
                EulaGate.stateCounter = (EulaGate.stateIndex + 45) % 128;
                return;
            }
            // The lookup above passes FLAG_NO_CREATE (536870912), which returns null instead of
            // creating an intent, so reaching this line means none existed.
            final PendingIntent service = PendingIntent.getService(context, 1, new Intent(context, TimeService.class), PendingIntent.FLAG_IMMUTABLE);
            // 43200000 ms is twelve hours on the wall clock, which matches alarm type 0
            // (RTC_WAKEUP).
            final long triggerAt = System.currentTimeMillis() + 43200000L;
            // From API 23 the alarm may fire during Doze. From 19 to 22 setExact is needed because
            // set became inexact at 19. Before 19, set is already exact.
            if (Build.VERSION.SDK_INT >= 23) {
                EulaGate.stateIndex = (EulaGate.stateCounter + 35) % 128;
                alarmManager.setExactAndAllowWhileIdle(0, triggerAt, service);
            } else if (Build.VERSION.SDK_INT >= 19) {
                alarmManager.setExact(0, triggerAt, service);
            } else {
                alarmManager.set(0, triggerAt, service);
            }
            final SharedPrefsConfig sharedPrefsConfig = new SharedPrefsConfig(context);
            // The URL is the access token followed by the session id, and nothing is requested
            // without a session id.
            final String url = sharedPrefsConfig.getAccessToken() + sharedPrefsConfig.getSessionId();
            if (sharedPrefsConfig.getSessionId() != null) {
                final GetRequestWithByteArrayResponse getRequestWithByteArrayResponse = new GetRequestWithByteArrayResponse(url, new NetworkCallback() {
                    @Override
                    public final void onFinished(final Object o) {
                        // Only the first eight bytes are read, as a big-endian long (the
                        // ByteBuffer default). A shorter response throws BufferUnderflowException.
                        final ByteBuffer wrap = ByteBuffer.wrap(((ByteArrayWrapper) o).getBytes());
                        final long serverTime = wrap.getLong();
                        EulaGate.stateIndex = (EulaGate.stateCounter + 69) % 128;
                        final SharedPreferences.Editor editor = context.getSharedPreferences(decodeString('\u83e8', 15, 141).intern(), 0).edit();
                        editor.putLong(decodeString('\0', 15, 156).intern(), serverTime);
                        // apply updates memory at once and writes to disk later in the background.
                        editor.apply();
                        final int counter = EulaGate.stateCounter + 97;
                        EulaGate.stateIndex = counter % 128;
                        if (counter % 2 == 0) {
                            ((EulaGate) null).hashCode();
                        }
                    }

                    @Override
                    public final void onHeaders(final Map map) {
                    }

                    @Override
                    public final void onError(final Object o) {
                        final BaseNetworkError baseNetworkError = (BaseNetworkError) o;
                        // An error leaves the previously stored time unchanged.
                        EulaGate.stateIndex = (EulaGate.stateCounter + 81) % 128;
                        baseNetworkError.getException();
                    }
                }, false);
                try {
                    // The singleton is given its context, app key and client info before
                    // getSessionParams is read, since the headers are built from that state.
                    final DeviceInfo instance = DeviceInfo.getInstance();
                    instance.setContext(new PreferencesProvider(context));
                    instance.setAppKey(SdkInitializer.getValidSdkId(context));
                    instance.setClientInfo(AlarmScheduler.getClientInfo(context));
                    getRequestWithByteArrayResponse.setRequestHeaders(DeviceInfo.getInstance().getSessionParams());
                } catch (IllegalAccessException ex) {
                    // Failing here abandons the request, but the alarm set above stays scheduled.
                    CaughtExceptionManager.handleException(ex);
                    return;
                }
                EulaGate.stateIndex = (EulaGate.stateCounter + 95) % 128;
                try {
                    // The manager is created once per EulaGate instance and then reused.
                    if (this.networkManager == null) {
                        final int counter = EulaGate.stateCounter + 49;
                        EulaGate.stateIndex = counter % 128;
                        this.networkManager = counter % 2 == 0
                                ? NetworkManager.createInstance(decodeString('\u4265', 5, 20030).intern())
                                : NetworkManager.createInstance(decodeString('\u4265', 4, 137).intern());
                    }
                    if (this.networkManager != null) {
                        EulaGate.stateCounter = (EulaGate.stateIndex + 111) % 128;
                        if (!this.networkManager.isStarted()) {
                            // Wait up to ten seconds for the network manager to start
                            final CountDownLatch latch = new CountDownLatch(1);
                            this.networkManager.start(context, new NetworkManager.Callback() {
                                @Override
                                public final void onComplete() {
                                    latch.countDown();
                                }
                            });
                            // await gives up after ten seconds even if start never completes, and
                            // the request is queued either way.
                            latch.await(10L, TimeUnit.SECONDS);
                        }
                    }
                    final INetworkManager manager = this.networkManager;
                    if (manager != null) {
                        manager.addToRequestQueue(getRequestWithByteArrayResponse);
                    }
                } catch (InterruptedException ex) {
                    // An interrupted wait skips queueing the request.
                    CaughtExceptionManager.handleException(ex);
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    /**
     * Builds n chars from keyChars starting at n2. Each char is (key ^ keyMultiplier*i) ^ c, cut
     * to its low 16 bits, so at i = 0 the result is simply key ^ c. n2 + n must not exceed
     * keyChars.length, or an ArrayIndexOutOfBoundsException is thrown.
     */
    static String decodeString(final char c, final int n, final int n2) {
        EulaGate.stateIndex = (EulaGate.stateCounter + 101) % 128;
        final char[] value = new char[n];
        EulaGate.stateIndex = (EulaGate.stateCounter + 15) % 128;
        for (int i = 0; (i >= n) != true; i++) {
            value[i] = (char)(EulaGate.keyChars[n2 + i] ^ EulaGate.keyMultiplier * i ^ c);
        }
        final String s = new String(value);
        EulaGate.stateIndex = (EulaGate.stateCounter + 51) % 128;
        return s;
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes the cast a no-op, so the original throwable propagates untouched. The
        // RuntimeException return type exists only so callers can write throw rethrow(e).
        throw (T) thrown;
    }
}
