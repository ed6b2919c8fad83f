/*
 * Base for the monitors. startMonitoring2 and stopMonitoring2 guard each subclass's register and
 * unregister with one atomic flag per instance. onReceive records the application context before
 * handing each intent to handleIntent.
 */
package com.raltatia.datacollection.schedules.monitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.schedules.Monitor;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SdkBroadcastReceiver extends BroadcastReceiver implements Monitor {
    private AtomicBoolean started = new AtomicBoolean(false);

    protected abstract void handleIntent(Intent intent);

    protected abstract void register();

    protected abstract void unregister();

    @Override
    public void onReceive(Context context, Intent intent) {
        new StringBuilder("onReceive() called with: context = [").append(context).append("], intent = [").append(intent != null ? " Intent [{action: " + intent.getAction() + "}, {" + intent.getExtras() + "}]" : "null Intent ").append("]");
        // The application context is stored first, so handleIntent and later register calls find
        // AppContext.context set.
        AppContext.context = context.getApplicationContext();
        handleIntent(intent);
    }

    @Override
    public final void startMonitoring2() {
        new StringBuilder("startMonitoring() called From thread: ").append(Thread.currentThread().getId()).append(" isMainThread [").append(Looper.myLooper() == Looper.getMainLooper()).append("]");
        // compareAndSet lets only the false-to-true change call register, so repeated or
        // concurrent starts register once. Stop likewise unregisters only after a matching start.
        if (started.compareAndSet(false, true)) {
            register();
        }
    }

    @Override
    public final void stopMonitoring2() {
        new StringBuilder("stopMonitoring() called From thread: ").append(Thread.currentThread().getId()).append(" isMainThread [").append(Looper.myLooper() == Looper.getMainLooper()).append("]");
        if (started.compareAndSet(true, false)) {
            unregister();
        }
    }
}
