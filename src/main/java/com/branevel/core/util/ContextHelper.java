/*
 * Keeps an application context wrapper and an ActivityManager obtained once at construction, and
 * hands them and the package manager to callers through IContext. The constructor builds an
 * argument string, a class name and a method name with decodeToString. It then invokes that method
 * reflectively on the given context and casts the result to ActivityManager. The getters only read
 * state and step the shared static counters rollingOffset and rollingIndex modulo 128.
 */
package com.branevel.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import com.crypto.block.BlockCipher;

public final class ContextHelper implements IContext {

	// Rolling counters updated on every call
	private static int rollingOffset;
	private static int rollingIndex = 1;
	private static int[] keyTable = new int[] {};
	private ContextWrapper contextWrapper;
	private ActivityManager activityManager;

	public ContextHelper(Context context) {
		try {
			// The wrapper holds the application context, not the context passed in, so this helper
			// does not keep a reference to the caller's own context through this field.
			this.contextWrapper = new ContextWrapper(context.getApplicationContext());
			String argument = decodeToString(new int[] {}, 8).intern();
			Object result;
			try {
				Object[] param1 = {argument};
				result = Class.forName(decodeToString(new int[] {}, 23).intern()).getMethod(decodeToString(new int[] {}, 16).intern(), String.class).invoke(context, param1);
			} catch (Throwable ex) {
				Throwable cause = ex.getCause();
				if (cause != null) {
					throw cause;
				}
				throw ex;
			}
			// A result that is not an ActivityManager throws ClassCastException, which the outer
			// catch rethrows.
			this.activityManager = (ActivityManager) result;
		} catch (Throwable ex) {
			// Every failure, checked or not, leaves the constructor through sneakyThrow without
			// being declared.
			throw sneakyThrow(ex);
		}
	}

	@Override
	public final ContextWrapper getContext() {
		int step = rollingOffset + 21;
		rollingIndex = step % 128;
		ContextWrapper wrapper = this.contextWrapper;
		int nextStep = rollingOffset + 25;
		rollingIndex = nextStep % 128;
		return wrapper;
	}

	@Override
	public final ActivityManager getActivityManager() {
		int step = rollingIndex + 123;
		rollingOffset = step % 128;
		ActivityManager manager = this.activityManager;
		int nextStep = rollingOffset + 119;
		rollingIndex = nextStep % 128;
		return manager;
	}

	@Override
	public final PackageManager getPackageManager() {
		int step = rollingIndex + 53;
		rollingOffset = step % 128;
		// The package manager is fetched from the wrapper on each call, not cached.
		PackageManager packageManager = this.contextWrapper.getPackageManager();
		int nextStep = rollingOffset + 91;
		rollingIndex = nextStep % 128;
		return packageManager;
	}

	// Decodes an obfuscated string: each pair of ints is deciphered into four chars
	private static String decodeToString(int[] indices, int len) {
		// Each int supplies two chars, its high and low 16 bits, so a pair of ints gives a
		// four-char block. BlockCipher.decrypt transforms that block in place using a clone of
		// keyTable, leaving the shared table untouched. The block is copied to position i * 2; for
		// example, i = 2 fills output chars 4 to 7. An odd-length array fails on indices[i + 1],
		// and a len above 2 * indices.length fails when the String is built.
		int i;
		char pArrayBytes[] = new char[4];
		char pCharString[] = new char[indices.length << 1];
		int ka[] = keyTable.clone();
		i = 0;
		while (i < indices.length) {
			int step = rollingOffset + 111;
			rollingIndex = step % 128;

			pArrayBytes[0] = (char) (indices[i] >> 16);
			pArrayBytes[1] = (char) (indices[i]);
			pArrayBytes[2] = (char) (indices[i + 1] >> 16);
			pArrayBytes[3] = (char) (indices[i + 1]);
			BlockCipher.decrypt(pArrayBytes, ka);
			System.arraycopy(pArrayBytes, 0, pCharString, i << 1, 4);
			// Advances by one pair of ints, since 128 / 64 is 2.
			i += 128 / 64;
			int nextStep = rollingOffset + 49;
			rollingIndex = nextStep % 128;
		}
		return new String(pCharString, 0, len);
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
		throw (E) thrown;
	}
}
