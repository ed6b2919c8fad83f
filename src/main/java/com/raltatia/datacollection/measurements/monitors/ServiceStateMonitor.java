/*
 * Singleton monitor that listens for service-state changes on each TelephonyManager. It hands each
 * new ServiceState, together with the manager that reported it, to ServiceStateRecorder. Stopping
 * adds no cleanup of its own.
 */
package com.raltatia.datacollection.measurements.monitors;

import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.measurements.device.ServiceStateRecorder;

public final class ServiceStateMonitor extends PhoneStateMonitor {

	public static ServiceStateMonitor getInstance() {
		return ServiceStateMonitorHolder.instance;
	}


	@Override
	final PhoneStateListener createListener(final TelephonyManager manager) {
		return new PhoneStateListener() {

			@Override
			public final void onServiceStateChanged(ServiceState serviceState) {

				new StringBuilder("onServiceStateChanged() called with: serviceState = [").append(serviceState).append("] From thread: ").append(Thread.currentThread().getId()).append(" isMainThread [").append(Looper.myLooper() == Looper.getMainLooper()).append("]");

				// The manager is passed along with the state, so the recorder receives the source
				// of each update.
				ServiceStateRecorder.record(serviceState, manager);
			}
		};
	}

	@Override
	final int getListenFlags() {
		return PhoneStateListener.LISTEN_SERVICE_STATE;
	}

	@Override
	final String getMonitorName() {
		return "ServiceStateMonitor";
	}

	@Override
	final void onStopListening(final TelephonyManager manager) {
	}


	/**
	 * The instance is built when getInstance first touches this holder class.
	 */
	static final class ServiceStateMonitorHolder {
		private static final ServiceStateMonitor instance = new ServiceStateMonitor();
	}
}
