/*
 * Turns uncaught exceptions from a filtered set of packages into crash reports holding the stack
 * trace and app and device details, then ends the process. The constructor fills static app and
 * device fields, applyConfig sets the enabled flag, setPrefs supplies preferences and start builds
 * the store key and installs a SelectiveExceptionHandler wired to uncaughtListener. On a crash the
 * listener builds a report map, converts it to JSON and either stores it in the shared
 * TimedItemStore or passes it to CaughtExceptionManager, updating preference counters in a finally
 * block.
 */
package com.branevel;

import android.content.Context;
import android.os.Build;

import com.branevel.core.Exceptions.CaughtExceptionManager;
import com.branevel.core.Exceptions.SelectiveExceptionHandler;
import com.branevel.core.log.ILogger;
import com.branevel.core.log.Logger;
import com.branevel.core.storage.ISharedPreferences;
import com.branevel.core.util.ReportHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class CrashReporter {
	static private TimedItemStore reportStore;
	
	private SelectiveExceptionHandler exceptionHandler;
	private WeakReference<Context> contextRef;
	private Set<String> packageFilters;
	private ISharedPreferences prefs;
	private String reportKey;
	private boolean enabled = false;
	private boolean started = false;
	private static final ILogger logger = new Logger();
	private static String buildNumber = null;
	private static String channel = null;
	private static String appId = null;
	private static String osVersion = null;
	private static String deviceModel = null;
	private static String deviceManufacturer = null;
	
	private static CrashReporter instance = null;
	
	/**
	 * Created lazily on first use; later calls return the existing instance and ignore their
	 * context argument.
	 */
	static CrashReporter getInstance(Context context) {
		if(instance == null)
			instance = new CrashReporter(context);
		
		return instance;
	}
	
	private CrashReporter(final Context context) {
		// reportStore is static, so it is built at most once; an IOException leaves it null, and
		// the listener then takes the non-storing branch.
		if(reportStore == null) {
			try {
                reportStore = new TimedItemStore(context, decodeString('\0', 3, 0).intern());
			}
			catch (IOException e) { }
		}
		// These package names are handed to SelectiveExceptionHandler in start and decide which
		// exceptions reach the listener.
		packageFilters = new HashSet<String>();
		packageFilters.add(this.getClass().getPackage().getName());
		packageFilters.add(decodeString('\0', 23, 13).intern());
		contextRef = new WeakReference<Context>(context.getApplicationContext());
		try {
			// Application details are looked up reflectively; any failure leaves them unset
			Class<?> contextClass = Class.forName(decodeString('\ua48b', 23, 91).intern());
			Object lookupTarget = contextClass.getMethod(decodeString('\0', 17, 114).intern()).invoke(context);
			Object lookupKey = contextClass.getMethod(decodeString('\0', 14, 131).intern()).invoke(context);
			Class<?> targetClass = Class.forName(decodeString('\ubb18', 33, 145).intern());
			Object details = targetClass.getMethod(decodeString('\0', 14, 178).intern(), String.class, int.class).invoke(lookupTarget, lookupKey, 0);
			appId = (String) Class.forName(decodeString('\u88b5', 30, 192).intern()).getField(decodeString('\u9dc9', 11, 222).intern()).get(details);
			buildNumber = ((Integer) Class.forName(decodeString('\u88b5', 30, 192).intern()).getField(decodeString('\uf1d6', 11, 233).intern()).getInt(details)).toString();
			channel = (String) Class.forName(decodeString('\u88b5', 30, 192).intern()).getField(decodeString('\ua727', 11, 244).intern()).get(details);
			// The Build values are read only after every reflective lookup above succeeds, so an
			// early failure leaves them null and buildReport records nulls.
			osVersion = Build.VERSION.RELEASE;
			deviceModel = Build.MODEL;
			deviceManufacturer = Build.MANUFACTURER;
		} catch (Throwable e) { }
	}
	
	boolean isStarted() {
		return started;
	}
	
	/**
	 * enabled changes only when the config holds the value: 1 enables, any other integer disables,
	 * and a missing value keeps the current state, which starts as false.
	 */
	void applyConfig(final Bundle2 config) {
		try {
			boolean configEnabled = config.hasValue(decodeString('\ue949', 3, 65).intern());
			if(!configEnabled)
				return;
			enabled = config.getInteger(decodeString('\ue949', 3, 65).intern()) == 1;
		}
		catch (Throwable error) {
			CaughtExceptionManager.handleException(error);  
		}
	}
	
	void setPrefs(ISharedPreferences prefs) {
		this.prefs = prefs;
	}
	
	/**
	 * A successful call sets started, so repeat calls do nothing; an exception leaves started
	 * false and a later call may try again.
	 */
	void start(ConfigSource catchedConfig) {
		if(!started) {
			try {
				// The store key is the plain concatenation of prefix and suffix.
				reportKey = catchedConfig.getKeyPrefix() + catchedConfig.getKeySuffix();
				exceptionHandler = new SelectiveExceptionHandler(uncaughtListener,packageFilters);
				started = true;
			}
			catch (Throwable ignored) { }
		}
	}
	
	private SelectiveExceptionHandler.Listener uncaughtListener = new SelectiveExceptionHandler.Listener() {
		private final char[] messageKeyChars = {};
		private final long messageKeyMask = -7181831730603611980L;
	    
	    @Override
	    public void traceUncaughtException(Thread t, Throwable e) {
			try {
		    	Map<String, Object> report = buildReport(e);
		    	try {
			    	JSONObject uncaughtReport = (JSONObject) ReportHelper.to(report);
			    	// Reports are stored only while enabled is true and the store exists;
			    	// otherwise the throwable is wrapped and passed to CaughtExceptionManager.
			    	if (!enabled || reportStore == null) {
			    		char[] messageChars = new char[34];
			    		for (int i = 0; i < 34; i++) {
			    			messageChars[i] = (char) (messageKeyChars[i + 81] ^ i * messageKeyMask);
			    		}
			    		String message = new String(messageChars).intern();
			    		CaughtExceptionManager.handleException(new Exception(message, e));
			    	}
			    	else reportStore.storeItem(uncaughtReport.toString(), reportKey);
			    	// Pauses 1500 ms after storing or forwarding, before the finally block and
			    	// process exit.
			    	Thread.sleep(1500L);
		    	} catch (JSONException e1) {
		    		CaughtExceptionManager.handleException(e1);
		    		return;
		    	} catch (OutOfMemoryError om) {
		    		CaughtExceptionManager.handleException(om);
		    		return;
		    	} finally {
					// The finally block also runs on the JSONException and OutOfMemoryError
					// returns, so whenever prefs is set a timestamp is written and the counter
					// grows, for example from 2 to 3.
					if (prefs != null) {
						prefs.putLong(decodeString('\uac98',7,255).intern(),System.currentTimeMillis());
				    	int pendingReports = prefs.getInt(decodeString('\u0d13',8,262).intern(), 0); 
				    	prefs.putInt(decodeString('\u0d13',8,262).intern(), ++pendingReports);
					}
		    	}
			} catch (Throwable ignored) { }
    		// Reached unless one of those catch blocks returned; other throwables are swallowed
    		// first, then the process is killed and System.exit is called with status 10.
    		android.os.Process.killProcess(android.os.Process.myPid());
    		System.exit(10);
	    }
	   
	};
	
	/**
	 * Fields are added in order, and an exception stops the filling and returns the partial map;
	 * if DeviceInfo throws at the hashed id, the map holds the nine entries before it.
	 */
	private static Map<String, Object> buildReport(Throwable exception) {
		Map<String, Object> report = new HashMap<String, Object>();				
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pr = new PrintWriter(sw);
			exception.printStackTrace(pr);
				
			report.put(decodeString('\0',4,323).intern(), new Date());
			report.put(decodeString('\u3e22',7,327).intern(), appId);
			report.put(decodeString('\0',10,334).intern(), sw.toString());
			report.put(decodeString('\uad7f',12,344).intern(), buildNumber);
			report.put(decodeString('\0',8,356).intern(), channel);
			report.put(decodeString('\0',2,364).intern(), osVersion);
			report.put(decodeString('\u47c1',4,366).intern(), deviceManufacturer);	
			report.put(decodeString('\0',5,370).intern(), deviceModel);
			// A fresh random UUID gives each report its own identifier.
			report.put(decodeString('\u0e55',4,375).intern(), UUID.randomUUID().toString());	
			report.put(decodeString('\u5d48',3,379).intern(), DeviceInfo.getInstance().getHashedAndroidId());
			report.put(decodeString('\0',11,382).intern(), DeviceInfo.getInstance().getProtocolVersion());
		} catch (Exception e) { /* failed to construct report */ }
		return report;
	}
	
	private static char[] keyChars = {};
	private static long keyMask = 8635192211046660642L;

	/**
	 * Each output char is keyChars[offset + i] XORed with i * keyMask, truncated to a char, and
	 * with key; at i = 0 the mask term is zero, so the first char is keyChars[offset] XOR key.
	 */
	private static String decodeString(char key, int length, int offset) {
		char[] decodedChars = new char[length];
		for(int i = 0; i < length; i++) {
			decodedChars[i] = (char) (keyChars[offset + i] ^ i * keyMask ^ key);
		}
		return new String(decodedChars);
	}
}
