/*
 * Base for monitors that attach one PhoneStateListener per TelephonyManager and detach them on
 * stop. Subclasses supply the listener, the listen flags, the worker thread's name and a
 * per-manager cleanup hook. An atomic flag gates start and stop. Registration runs on a dedicated
 * HandlerThread, and stop walks the lock-guarded listeners map to unregister each listener.
 */
package com.raltatia.datacollection.measurements.monitors;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.PhoneStateListener;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.permissions.PermissionChecker;
import com.raltatia.datacollection.schedules.Monitor;
import com.raltatia.datacollection.utils.SubscriptionResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PhoneStateMonitor implements Monitor {

	/**
	 * Filled on the handler thread and emptied in stop; both do so while holding this map's own
	 * lock.
	 */
	private final Map<TelephonyManager, PhoneStateListener> listeners = new HashMap<>();
	private List<TelephonyManager> telephonyManagers;
	private HandlerThread handlerThread;
	private final AtomicBoolean running = new AtomicBoolean(false);

	/**
	 * The worker thread starts at construction, before monitoring is requested.
	 */
	PhoneStateMonitor() {
		initHandlerThread();
	}

	private void initHandlerThread() {
		handlerThread = new HandlerThread(getMonitorName());
		handlerThread.start();
	}

	abstract PhoneStateListener createListener(TelephonyManager manager);
	abstract int getListenFlags();
	abstract String getMonitorName();
	abstract void onStopListening(TelephonyManager manager);

	@Override
	public final void startMonitoring2() {
		//prevent start and stop being called quickly in succession
		if (!running.compareAndSet(false, true)) {
			(new Object[1])[0] = "start() called but Already Running";
			return;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// From API 24 there is one manager per resolved subscription; below that, only the
			// single default manager.
			telephonyManagers = new SubscriptionResolver(PermissionChecker.getInstance(), (SubscriptionManager) AppContext.context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)).resolve();
		} else {
			telephonyManagers = new ArrayList<>();
			TelephonyManager telephonyManager = (TelephonyManager) AppContext.context.getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManagers.add(telephonyManager);
		}

		// Once stop has quit the thread it clears the reference, so a restart needs a fresh
		// HandlerThread.
		if (handlerThread == null) {
			initHandlerThread();
		}
		// Listeners are created inside the posted task, so a PhoneStateListener built with its
		// no-argument constructor delivers callbacks on this thread's looper instead of the
		// caller's.
		new Handler(handlerThread.getLooper()).post(new Runnable() {     //call register listener from the same Thread
			@Override
			public final void run() {
				synchronized (listeners) {
					// Skips registration when stop ran before the task executed, or when this
					// thread is no longer the current handlerThread after a stop and restart.
					if (!running.get() || Thread.currentThread() != handlerThread) {
						return;
					}

					for (final TelephonyManager manager : telephonyManagers) {

						PhoneStateListener phoneListener = createListener(manager);

						manager.listen(phoneListener, getListenFlags());

						listeners.put(manager, phoneListener);
					}
				}
			}
		});

	}

	@Override
	public final void stopMonitoring2() {
		//prevent start and stop being called quickly in succession
		if (!running.compareAndSet(true, false)) {
			(new Object[1])[0] = "Stop() called but NOT Running";
			return;
		}

		synchronized (listeners) {
			if (handlerThread != null) {
				// Quitting the looper ends the thread, so a later start creates a new one.
				handlerThread.quit();
				handlerThread = null;
			}

			Iterator<Map.Entry<TelephonyManager, PhoneStateListener>> managerIterator = listeners.entrySet().iterator();

			while (managerIterator.hasNext()) {
				Map.Entry<TelephonyManager, PhoneStateListener> managerEntry = managerIterator.next();
				TelephonyManager manager = managerEntry.getKey();
				PhoneStateListener phoneListener = managerEntry.getValue();
				if (phoneListener != null) {
					// LISTEN_NONE unregisters the listener from its manager before the subclass
					// cleanup for that manager runs.
					manager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
				}
				onStopListening(manager);
			}

			listeners.clear();
		}
	}
}
