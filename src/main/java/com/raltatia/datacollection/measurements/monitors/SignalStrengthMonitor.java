/*
 * Singleton monitor that listens for signal-strength changes on each TelephonyManager. It forwards
 * each SignalStrength, together with its manager, to SignalStrengthRecorder. On stop it resets the
 * recorder for every manager held in the listeners map.
 */
package com.raltatia.datacollection.measurements.monitors;

import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.measurements.device.SignalStrengthRecorder;

public final class SignalStrengthMonitor extends PhoneStateMonitor {

	public static SignalStrengthMonitor getInstance() {
		return SignalStrengthMonitorHolder.instance;
	}


	@Override
	final PhoneStateListener createListener(final TelephonyManager manager) {
		return new PhoneStateListener() {

			@Override
			public final void onSignalStrengthsChanged(SignalStrength signalStrength) {

				new StringBuilder("onSignalStrengthsChanged() called with: signalStrength = [").append(signalStrength).append("] From thread: ").append(Thread.currentThread().getId()).append(" isMainThread [").append(Looper.myLooper() == Looper.getMainLooper()).append("]");

				SignalStrengthRecorder.record(signalStrength, manager);
			}
		};
	}

	@Override
	final int getListenFlags() {
		return PhoneStateListener.LISTEN_SIGNAL_STRENGTHS;
	}

	@Override
	final String getMonitorName() {
		return "SignalStrengthMonitor";
	}

	@Override
	final void onStopListening(final TelephonyManager manager) {
		// Called once per registered manager during stop, after that manager's listener has been
		// removed.
		SignalStrengthRecorder.reset(manager);
	}


	/**
	 * The instance is created when getInstance first loads this holder class, so the worker thread
	 * starts at that point too.
	 */
	static final class SignalStrengthMonitorHolder {
		private static final SignalStrengthMonitor instance = new SignalStrengthMonitor();
	}
}
