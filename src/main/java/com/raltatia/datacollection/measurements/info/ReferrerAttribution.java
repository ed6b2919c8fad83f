/*
 * Gathers attribution and environment values. parseReferrer splits an install-referrer query
 * string into preferences keyed by ConfigKey names. Instance methods read operator names, the
 * operator code, roaming state and device details. Several values come from running another
 * measurement with perform2(null) and casting its getCheck result. getOperatorCode and
 * getDeviceInfo cache what they obtain in the instance.
 */
package com.raltatia.datacollection.measurements.info;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.measurements.device.NetworkRoamingMeasurement;
import com.raltatia.datacollection.measurements.device.PermissionData;
import com.raltatia.datacollection.measurements.device.PermissionDataMeasurement;
import com.raltatia.datacollection.measurements.device.SelectionLock;
import com.raltatia.datacollection.measurements.device.SelectionLockData;
import com.raltatia.datacollection.measurements.device.WavWriter;
import com.raltatia.datacollection.permissions.PermissionChecker;
import com.raltatia.datacollection.utils.FieldDescriptor;
import com.raltatia.datacollection.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public final class ReferrerAttribution {

	/**
	 * The five UTM keys in a fixed order; utmParams copies them into a list that callers can
	 * modify.
	 */
	private final ConfigKey[] utmKeys = {ConfigKey.UTM_SOURCE, ConfigKey.UTM_MEDIUM, ConfigKey.UTM_TERM, ConfigKey.UTM_CONTENT, ConfigKey.UTM_CAMPAIGN};

	public final ArrayList<ConfigKey> utmParams = new ArrayList<>(Arrays.asList(utmKeys));

	private SelectionLockData deviceInfo;

	private String operatorCode;

	public String networkName;
	public String simName;
	private PermissionData sessionInfo;

	public final void loadOperatorNames() {
		// Both names are read again on every call and overwrite the public fields.
		TelephonyManager telephonyManager = (TelephonyManager) AppContext.context.getSystemService(Context.TELEPHONY_SERVICE);
		networkName = telephonyManager.getNetworkOperatorName();
		simName = telephonyManager.getSimOperatorName();
		new StringBuilder("mNetworkName ").append(networkName);
	}

	/**
	 * Returns the MCC and MNC of the default data subscription, or null below API 24
	 */
	@SuppressLint("NewApi")
	public final String getOperatorCode() {
		// Only a non-null code is cached. Missing permission, no subscription service or no active
		// default subscription each leave it null, and the lookup is tried again on the next call.
		if (operatorCode == null) {
			if (Build.VERSION.SDK_INT >= 24) {
				if (PermissionChecker.getInstance().isGranted(Manifest.permission.READ_PHONE_STATE)) {
					// A NoClassDefFoundError from the subscription classes is caught below and
					// leaves the code null.
					try {
						SubscriptionManager subscriptionManager = (SubscriptionManager) AppContext.context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);

						if (subscriptionManager != null) {
							SubscriptionInfo subscriptionInfo = subscriptionManager.getActiveSubscriptionInfo(SubscriptionManager.getDefaultDataSubscriptionId());

							if (subscriptionInfo != null) {
								// MCC and MNC are joined without a separator, e.g. 310 and 260
								// give "310260". From API 29 the string forms keep an MNC's
								// leading zero; before it the int forms drop it.
								operatorCode = Build.VERSION.SDK_INT >= 29
										? subscriptionInfo.getMccString() + subscriptionInfo.getMncString()
										: "" + subscriptionInfo.getMcc() + subscriptionInfo.getMnc();

								/*
								 * A literal "null" code counts as missing
								 * */
								if (operatorCode.equals("null")) {
									operatorCode = null;
								}
							}
						}
					} catch (NoClassDefFoundError e) {
					}
				}
			} else {
				return null;
			}
		}

		return operatorCode;
	}

	public final SelectionLockData getDeviceInfo() {
		// Runs SelectionLock once per instance; later calls return the first result.
		if (deviceInfo == null) {
			SelectionLock selectionLock = new SelectionLock();
			selectionLock.perform2(null);
			deviceInfo = (SelectionLockData) selectionLock.getCheck();
		}
		return deviceInfo;
	}

	public static Integer booleanToInt(Boolean value) {
		// null maps to null, true to 1 and false to 0.
		return value == null ? null : value ? 1 : 0;
	}

	public static Boolean isNetworkRoaming() {
		NetworkRoamingMeasurement isRoamingCheck = new NetworkRoamingMeasurement();
		isRoamingCheck.perform2(null);
		// A null getCheck result and a non-Boolean value both end in a null return through the
		// catch below.
		WavWriter roamingData = (WavWriter) isRoamingCheck.getCheck();
		Boolean isRoaming = null;
		try {
			isRoaming = (Boolean) roamingData.getValue(WavWriter.Key.IS_NETWORK_ROAMING);
		} catch (ClassCastException | NullPointerException ignored) {
		}
		return isRoaming;
	}

	public final Object getConfigValue(String key) {
		// Each call runs a fresh permission measurement and stores its result in sessionInfo
		// before asking PermissionChecker about the key.
		PermissionDataMeasurement permissionMeasurement = new PermissionDataMeasurement();
		permissionMeasurement.perform2(null);
		sessionInfo = (PermissionData) permissionMeasurement.getCheck();
		return PermissionChecker.getInstance().checkPermission(key);
	}

	/**
	 * Separate referrer parameters and store them
	 */
	public static void parseReferrer(String referrer) {

		if (referrer == null) {
			return;
		}

		// The whole referrer is written synchronously with commit before any split, so it is kept
		// even when no parameter matches.
		PreferenceStore.getPreferences().edit().putString("install_referrer_full", referrer).commit();

		if (referrer != null) {
			for (String param : referrer.split("&")) {
				try {
					// For example, "utm_source=app&utm_medium=ad&x=1" stores UTM_SOURCE=app and
					// UTM_MEDIUM=ad. "x" is not a ConfigKey, so valueOf throws and that part is
					// skipped. A part without "=" is also skipped, because substring(0, -1)
					// throws. The value is everything after the first "=", and keys match
					// regardless of case because they are upper-cased.
					String key = param.substring(0, param.indexOf("="));
					String value = param.substring(param.indexOf("=") + 1);
					String paramName = ConfigKey.valueOf(key.toUpperCase(Locale.ROOT)).name();
					PreferenceStore.getPreferences().edit().putString(paramName, value).apply();
				} catch (Exception ignored) {
				}
			}
		}
	}

	/**
	 * Field descriptors for attribution and environment values, each with the record version it
	 * first appears in and its value class. The UTM names also serve as preference keys in
	 * parseReferrer.
	 */
	public enum ConfigKey implements FieldDescriptor {
		UTM_SOURCE(3_019_000, String.class),
		UTM_MEDIUM(3_019_000, String.class),
		UTM_TERM(3_019_000, String.class),
		UTM_CONTENT(3_019_000, String.class),
		UTM_CAMPAIGN(3_019_000, String.class),
		PM_READ_PHONE_STATE(3_028_000, Integer.class),
		PM_ACCESS_FINE_LOCATION(3_028_000, Integer.class),
		PM_ACCESS_COARSE_LOCATION(3_028_000, Integer.class),
		IS_NETWORK_ROAMING(3_028_000, Boolean.class),
		IS_CORE_ENABLED(3_028_000, Boolean.class),
		IS_SPEED_CELL_ENABLED(3_028_000, Boolean.class),
		IS_SPEED_WIFI_ENABLED(3_028_000, Boolean.class),
		TOS_NETWORK_NAME(3_028_000, String.class),
		TOS_NETWORK_NAME_SIM(3_028_000, String.class),
		TOS_SB_NETWORK_ID(3_028_000, String.class),
		TOS_LATITUDE(3_029_000, Double.class),
		TOS_LONGITUDE(3_029_000, Double.class);

		private final Class valueClass;
		private final int minVersion;

		ConfigKey(int minVersion, Class valueClass) {
			this.minVersion = minVersion;
			this.valueClass = valueClass;
		}

		@Override
		public final String getKey() {
			return name();
		}

		@Override
		public final Class getValueClass() {
			return valueClass;
		}

		@Override
		public final int getMinVersion() {
			return minVersion;
		}

	}
}
