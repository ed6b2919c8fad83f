/*
 * Reads the device's telephony state for callers. getPhoneOperatorDetails gets a context from an
 * IContext, builds a service name and a class and method name with decodeNetworkUtilityString, and
 * calls that method on the context through reflection. It then reads the network operator, the SIM
 * operator and the roaming flag from the returned TelephonyManager into a NetworkOperatorDetails.
 * Each failure path returns null instead of throwing, so callers must check for null. The static
 * cycleIndex and cycleState counters are shared by all methods and rewritten on each call.
 */
package com.branevel.core.util;

import android.content.ContextWrapper;
import android.telephony.TelephonyManager;

import com.branevel.core.log.Logger;

public class NetworkOperatorUtil {
	
	private static int cycleIndex = 1;
	private static char[] charTable = {};
	private static int cycleState;

	static {
		// The Logger is built once, when the class is first initialised, before any call to
		// getPhoneOperatorDetails.
		new Logger();
		int i = cycleState + 121;
		cycleIndex = i % 128;
		if (!(i % 2 == 0)) {
			;
		}
	}

	/**
	 * Returns null when the context or a decoded name cannot be obtained, when the reflective call
	 * fails, when the service object is null, or when reading from it throws.
	 */
	public static NetworkOperatorDetails getPhoneOperatorDetails(IContext contextProvider) {
		ContextWrapper context;
		String serviceName;
		try {
			context = contextProvider.getContext();
			serviceName = decodeNetworkUtilityString(true, null, new int[] {}).intern();
		} catch (Throwable th) {
			// the decoded message is not used further
			decodeNetworkUtilityString(false, "", new int[] {}).intern();
			return null;
		}
		int j = cycleState + 27;
		cycleIndex = j % 128;

		if (!(j % 2 == 0)) {
			;
		}
		Object serviceObject;
		try {
			Class contextClass = Class.forName(decodeNetworkUtilityString(false, "", new int[] {}).intern());
			java.lang.reflect.Method method = contextClass
					.getMethod(decodeNetworkUtilityString(false, "", new int[] {}).intern(), String.class);
			// The decoded serviceName is the only String argument; the result is cast to
			// TelephonyManager below, so an object of another type ends in the catch at 632.
			serviceObject = method.invoke(context, new Object[] { serviceName });
		} catch (Throwable th) {
			try {
				// unwrap the cause of a failed reflective call
				Throwable cause = th.getCause();
				if (cause != null) {
					throw cause;
				}
				throw th;
			} catch (Throwable unwrapped) {
				decodeNetworkUtilityString(false, "", new int[] {}).intern();
				return null;
			}
		}
		try {
			TelephonyManager telephonyManager = ((TelephonyManager) serviceObject);
			if (telephonyManager != null) {
				String phoneOperatorDetails = telephonyManager.getNetworkOperator();
				String simOperatorDetails = telephonyManager.getSimOperator();
				boolean networkRoaming = telephonyManager.isNetworkRoaming();
				return new NetworkOperatorDetails(phoneOperatorDetails, simOperatorDetails, networkRoaming);
			}
		} catch (Throwable th) {
			decodeNetworkUtilityString(false, "", new int[] {}).intern();
			return null;
		}

		int k = cycleState + 85;

		cycleIndex = k % 128;

		try {
			decodeNetworkUtilityString(false, "", new int[] {}).intern();
			return null;
		} catch (Throwable th) {
			// decoded once more below
		}
		decodeNetworkUtilityString(false, "", new int[] {}).intern();
		return null;
	}

	/**
	 * Holds the three values read from TelephonyManager; the constructor is package-private, so
	 * only code in this package creates one.
	 */
	public final static class NetworkOperatorDetails {
		public String phoneOperatorDetails;
		public String simOperatorDetails;
		public boolean isRoaming;

		NetworkOperatorDetails(String phoneOperatorDetails, String simOperatorDetails, boolean isRoaming) {
			this.phoneOperatorDetails = phoneOperatorDetails;
			this.simOperatorDetails = simOperatorDetails;
			this.isRoaming = isRoaming;
		}

	}

	/**
	 * Builds a string from a slice of charTable; initialParams holds the offset, length, shift and
	 * rotation in that order. When string is not null, each output char is twice the table char,
	 * plus one when its byte matches, minus the previous output char.
	 */
	private static String decodeNetworkUtilityString(boolean type, final String string, int[] initialParams) {
		try {
			final byte[] decryptionInfo = string != null ? string.getBytes("") : null;
			int index = 0;
			final int offset = initialParams[0];
			final int length = initialParams[1];
			final int shift = initialParams[2];
			final int rotation = initialParams[3];
			final char[] arrays = charTable;
			char[] initialParam = new char[length];
			System.arraycopy(arrays, offset, initialParam, 0, length); // Decrypting the string from static string source
			char[] decryptedString;
			if (decryptionInfo != null) {
				decryptedString = new char[length];
				char temp = '\0';
				for (int count = 0; count < length; count++) {
					int i = cycleState + 99;
					cycleIndex = i % 128;
					// An even cycleState+99 adds the extra one for bytes equal to 0, and an odd
					// sum adds it for bytes equal to 1.
					if (i % 2 == 0 ? decryptionInfo[count] == 0 : decryptionInfo[count] == 1) {
						int j = cycleIndex + 49;
						cycleState = j % 128;
						decryptedString[count] = (char) ((initialParam[count] << 1) + 1 - temp);
					} else {
						decryptedString[count] = (char) ((initialParam[count] << 1) - temp);
					}
					temp = decryptedString[count];
				}
			} else {
				decryptedString = initialParam;
			}

			if (rotation > 0) {
				char[] copy = new char[length];
				System.arraycopy(decryptedString, 0, copy, 0, length);
				// This moves the first rotation chars to the end; for example, length 4 with
				// rotation 1 turns abcd into bcda.
				int split = length - rotation;
				System.arraycopy(copy, 0, decryptedString, split, rotation);
				System.arraycopy(copy, rotation, decryptedString, 0, split);
			}

			char[] result;
			if (type) {
				result = new char[length];
				for (int count = 0; count < length; count++) {
					result[count] = decryptedString[length - count - 1];
				}
				int k = cycleState + 57;

				cycleIndex = k % 128;
			} else {
				result = decryptedString;
			}

			if (shift > 0) {
				int k = cycleState + 121;

				cycleIndex = k % 128;

				for (; index < length; index++) {
					result[index] -= initialParams[2];
				}
			}

			return new String(result);
		} catch (final Throwable t) {
			// Checked exceptions, such as the one getBytes declares, leave unwrapped and are
			// caught by getPhoneOperatorDetails.
			throw sneakyThrow(t);
		}
	}

	// Rethrows any throwable, checked or not, without wrapping it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
