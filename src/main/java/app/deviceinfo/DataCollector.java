/*
 * Runs device data gathering on a background thread with a ten-second limit and hands one report
 * to every registered callback on the UI thread. collect starts a thread that submits a
 * DeviceInfoCollector to a single-thread executor; that collector writes results back through
 * putData, addError and logException, which all lock the shared data object. When the task
 * finishes, fails or times out, buildReport wraps data with metadata, and each callback gets the
 * same report object. Callbacks have to be added with addCallback before collect is called.
 */
package app.deviceinfo;

import android.app.Activity;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataCollector {
    private static final String TAG = "e.a.a.a.g";
    private static final DateFormat DATE_FORMAT;

    static {
        // Initialize the date format at startup
        DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ");
        // With the zone set to UTC, the offset written by the Z pattern letter is always +0000.
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private final Activity activity;
    private final List<JsonCallback> callbacks = new ArrayList<>();

    // Key identifying this collector in the report; stays empty if the provided key is invalid.
    private String dataCollectorKey = "";

    // The map with all collected data.
    private JSONObject data = new JSONObject();
    // Collection start timestamp
    private long startTime = System.nanoTime();
    // Time in milliseconds that collect() blocked its caller
    private long blockingTime;

    public DataCollector(final Activity activity,
                         final String dataCollectorKey) {
        this.activity = activity;
        // The key must be one or more lowercase letters, digits or hyphens: "shop-42" passes,
        // while "Shop_42" or an empty string is rejected and the key stays empty.
        if (Pattern.matches("^[a-z0-9-]+$", dataCollectorKey)) {
            this.dataCollectorKey = dataCollectorKey;
        } else {
            Log.w(TAG, "Invalid data collector key provided.");
        }
    }

    /**
     * Called to register a callback function with this collector.
     *
     * @param callback The callback to call on completion.
     */
    public final void addCallback(JsonCallback callback) {
        this.callbacks.add(callback);
    }

    /**
     * This is the core method of this class.
     * It collects all device information on a background thread and
     * delivers the data to callbacks added to this class.
     */
    public final void collect() {
        // With no callbacks nobody would receive the report, so no thread is started.
        if (this.callbacks.isEmpty()) {
            Log.e(TAG, "Not collecting data as no callbacks registered.");
            return;
        }
        final DataCollector dataCollector = this;
        try {
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    // The executor lets the outer thread wait on the task with a timeout; the
                    // outer thread never runs the collection itself.
                    final ExecutorService executor = Executors.newSingleThreadExecutor();
                    final Future<?> future = executor.submit(new DeviceInfoCollector(activity, dataCollector));
                    try {
                        // Waits at most 10 seconds; a timeout, an interrupt or an exception thrown
                        // by the collector is recorded in the report's errors, and the task is
                        // cancelled with interruption.
                        future.get(10, TimeUnit.SECONDS);
                    } catch (TimeoutException | InterruptedException | ExecutionException e) {
                        future.cancel(true);
                        dataCollector.logException(e);
                    } finally {
                        // The report is built and delivered on every path, including after a
                        // timeout, so callbacks get whatever data was stored up to that point;
                        // shutdownNow also interrupts the worker if it is still running.
                        executor.shutdownNow();
                        final JSONObject report = buildReport();
                        for (final JsonCallback callback : callbacks) {
                            // Each callback is posted separately to the UI thread, and all of them
                            // receive the same JSONObject instance.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    callback.deliver(report);
                                }
                            });
                        }
                    }
                }
            }).start();
        } catch (Exception e) {
            // Only failures in creating or starting the thread reach this catch; they are logged,
            // and no callback is called.
            Log.d(TAG, e.toString());
        }
        // Measured from startTime when collect returns, after the thread has been started.
        blockingTime = elapsedMillis(System.nanoTime());
    }

    /**
     * Locks data because the collector thread and buildReport share it; if put throws, for example
     * for a non-finite double, the message becomes an entry in the errors array.
     */
    protected final void putData(final String key, final Object data) {
        try {
            synchronized (this.data) {
                this.data.put(key, data);
            }
        } catch (JSONException e) {
            addError(e.toString());
        }
    }

    /**
     * Appends to the JSON array under "errors", creating the array on first use, so errors keep
     * the order in which they were added.
     */
    protected final void addError(final String errorDescription) {
        Log.d(TAG, errorDescription);
        synchronized (data) {
            JSONArray errors;
            try {
                if (data.has("errors")) {
                    errors = data.getJSONArray("errors");
                } else {
                    errors = new JSONArray();
                }
                errors.put(errorDescription);
                data.put("errors", errors);
            } catch (JSONException e) {
                Log.d(TAG, e.toString());
            }
        }
    }

    /**
     * Holds the data lock so no writer changes data while the report is assembled. If a put
     * throws, the catch returns result with only the keys set so far, e.g. without "info".
     */
    private JSONObject buildReport() {
        final JSONObject result = new JSONObject();
        synchronized (data) {
            try {
                final JSONObject info = new JSONObject();
                info.put("version", "2.9.9");
                info.put("date", DATE_FORMAT.format(new Date()));
                // The name of the application that obtains the data.
                info.put("source", activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
                // The DeviceInfo key for this collector.
                info.put("dataCollectorKey", dataCollectorKey);
                // The package name of the application that obtains the data.
                info.put("applicationId", activity.getPackageName());
                result.put("data", data);
                // The total time is taken at build time, while the blocking time is whatever
                // collect recorded.
                info.put("dataCollectionTotalTime", elapsedMillis(System.nanoTime()));
                info.put("dataCollectionBlockingTime", blockingTime);
                result.put("info", info);
            } catch (JSONException e) {
                Log.d(TAG, e.toString());
            }
        }
        return result;
    }

    private long elapsedMillis(final long currentTime) {
        return TimeUnit.NANOSECONDS.toMillis(currentTime - startTime);
    }

    protected final void logException(final Throwable throwable) {
        // Follows getCause for at most 50 steps, so a cyclic or very long chain still ends, and
        // reports the deepest cause reached.
        Throwable m = throwable;
        // Find the root cause.
        int i = 0; // Stop if we exceed chain length
        while (m.getCause() != null && i < 50) {
            m = m.getCause();
            i++;
        }

        final StringBuilder sb = new StringBuilder();
        sb.append(m.toString());
        sb.append(" - ");

        final String packageName = getClass().getPackage().getName();
        final StackTraceElement[] elements = m.getStackTrace();
        for (final StackTraceElement element : elements) {
            final String elemClass = element.getClassName();
            if (elemClass.startsWith(packageName)) {
                sb.append(elemClass.substring(packageName.length() + 1)); // +1 for dot.
                sb.append(".");
                sb.append(element.getMethodName());
                sb.append("(");
                sb.append(element.getLineNumber());
                sb.append(")");
                break;
            }
        }

        addError(sb.toString());
    }
}
