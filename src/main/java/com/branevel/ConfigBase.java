/*
 * Turns persisted data into a JSON report and queues it with a URL for later sending. initialize
 * lazily creates a SecuredFilePersistence from the subclass's storage path and key, plus a URL
 * source, then calls sendReport. sendReport loads the stored object as a map, and buildPayload
 * merges it with device request parameters, a log-code entry and any extra parameters. The
 * resulting JSON string and the URL go to a TimedItemStore, and then the persisted data is
 * deleted. Subclasses supply the log code, storage key and path; failures are passed to
 * ExceptionManager.
 */
package com.branevel;

import com.branevel.core.Exceptions.ExceptionManager;
import com.branevel.core.log.Logger;
import com.branevel.core.network.BaseNetworkResponse;
import com.branevel.core.network.INetworkManager;
import com.branevel.core.network.NetworkCallback;
import com.branevel.core.storage.IPersistence;
import com.branevel.core.storage.SecuredFilePersistence;
import com.branevel.core.util.ReportHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base job that reads persisted data, builds a report payload from it and
 * stores the payload together with the configured URL.
 */
abstract class ConfigBase<T extends MapConvertible> extends AbstractJob {
    protected INetworkManager networkManager;
    protected IPersistence<T> persistence = null;
    private final NetworkCallback<BaseNetworkResponse> responseCallback = null;
    protected ConfigProvider urlSource = null;

    abstract int getLogCode();

    protected abstract String getStorageKey();

    protected abstract String getStoragePath();

    /**
     * Runs only after the payload has been stored, so the same data is not queued twice; does
     * nothing when no persistence was set up, and a missing file is reported rather than rethrown.
     */
    protected void clearPersistedData() {
        if (persistence != null) {
            (new Object[1])[0] = String.valueOf(getLogCode());
            try {
                persistence.delete();
            } catch (FileNotFoundException e) {
                ExceptionManager.handleCaughtException(e, SDKSection.DC.getValue());
                Object[] logArgs = new Object[1];
                logArgs[0] = Integer.toString(getLogCode());
            }
        }
    }

    /**
     * Subclass hook; the null default means buildPayload adds nothing beyond the request params
     * and the persisted data.
     */
    protected Map<String, Object> getExtraParams() {
        return null;
    }

    /**
     * Requires urlSource to be set, which initialize does before calling sendReport; with a null
     * urlSource this throws NullPointerException.
     */
    protected String getUrl() {
        return this.urlSource.getUrl();
    }

    /**
     * Sets up the persistence and the URL source, then sends the report.
     */
    @Override
    protected int initialize() {
        // Catches Throwable so that any failure, including one thrown from sendReport, becomes
        // FAILURE instead of escaping the job.
        try {
            // Persistence is created only for a non-null path; otherwise it stays null,
            // loadPersistedData returns null and sendReport stores nothing.
            if ((this.persistence == null) && (getStoragePath() != null)) {
                this.persistence = new SecuredFilePersistence<>(getStoragePath(), getStorageKey());
            }
            if (this.urlSource == null) {
                this.urlSource = AlarmScheduler.createSettings(getContext());
            }
            sendReport();
            return AbstractJob.Result.SUCCESS;
        } catch (Throwable e) {
            ExceptionManager.handleCaughtException(e, SDKSection.DC.getValue());
            Object[] logArgs = new Object[1];
            logArgs[0] = Integer.toString(getLogCode());
            return AbstractJob.Result.FAILURE;
        }
    }

    /**
     * Returns null when there is no persistence, nothing is stored, or the read fails. A missing
     * file counts as no data and is not reported; any other failure is reported and the stored
     * data is deleted, so later runs do not read the same content again.
     */
    protected Map<String, Object> loadPersistedData() {
        if (this.persistence == null) {
            Object[] logArgs = new Object[1];
            logArgs[0] = Integer.valueOf(getLogCode()).toString();
            return null;
        }
        try {
            MapConvertible stored = this.persistence.read();
            if (stored == null) {
                Object[] logArgs = new Object[1];
                logArgs[0] = Integer.valueOf(getLogCode()).toString();
                return null;
            }
            return stored.toMap();
        } catch (FileNotFoundException e) {
            return null;
        } catch (Throwable e) {
            Object[] logArgs = new Object[1];
            logArgs[0] = Integer.valueOf(getLogCode()).toString();
            ExceptionManager.handleCaughtException(e, SDKSection.DC.getValue());
            // A failed delete is swallowed, so the method still ends by returning null.
            try {
                this.persistence.delete();
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * Starts from the device request params, adds the log code, then the persisted data, then the
     * extras. Because putAll overwrites, a key present in both the request params and the data is
     * sent with the data's value, and extras override both. Returns null when JSON conversion
     * fails or runs out of memory.
     */
    private String buildPayload(Map<String, Object> data) throws IllegalAccessException {
        Map<String, Object> params = DeviceInfo.getInstance().getRequestParams();
        params.put(decodeString(1, 122).intern(), Integer.valueOf(getLogCode()));
        if (data != null) {
            params.putAll(data);
        } else {
            ( new Object[1] )[0] = Integer.valueOf(getLogCode()).toString();
        }
        Map<String, Object> extraParams = getExtraParams();
        if (extraParams != null) {
            (new Object[1])[0] = Integer.valueOf(getLogCode()).toString();
            params.putAll(extraParams);
        }
        JSONObject encoded;
        try {
            encoded = (JSONObject) ReportHelper.to(params);
        } catch (JSONException e) {
            ExceptionManager.handleCaughtException(e, SDKSection.DC.getValue());
            ( new Object[1])[0] = Integer.valueOf(getLogCode()).toString();
            return null;
        } catch (OutOfMemoryError e) {
            ExceptionManager.handleCaughtException(e, SDKSection.DC.getValue());
            (new Object[1])[0] = Integer.valueOf(getLogCode()).toString();
            return null;
        }

        return encoded.toString();
    }

    public void sendReport() {
        // Create the persistence if needed, then load the persisted data.
        if (this.persistence == null) {
            if (getStoragePath() != null) {
                persistence = new SecuredFilePersistence<>(getStoragePath(), getStorageKey());
            }
        }
        Map<String, Object> data = loadPersistedData();
        // With no data, nothing is stored and the persisted data is left as it is.
        if (data == null) {
            (new Object[1])[0] = Integer.valueOf(getLogCode()).toString();
            return;
        }
        try {
            String encoded = null;
            String url = getUrl();
            // Build the payload with request params, persisted data and extra
            // params, then store it together with the URL.
            encoded = buildPayload(data);
            (new Object[1])[0] = Integer.valueOf(getLogCode()).toString();
            // clearPersistedData runs only after storeItem returns; an IOException skips it, so
            // the persisted data survives for a later run.
            TimedItemStore storer = new TimedItemStore(getContext(), decodeString(3, 108).intern());
            storer.storeItem(encoded, url);
            clearPersistedData();
        } catch (IOException e) {
            return;
        } catch (IllegalAccessException e) {
            ExceptionManager.handleCaughtException(e, SDKSection.DC.getValue());
            (new Object[1])[0] = Integer.valueOf(getLogCode()).toString();
        }
    }



    // Decodes a string from the encoded character table.
    private static String decodeString(int length, int offset) {
        char[] chars = new char[length];
        int i = 0;
        for (; ; ) {
            if (i < length) {
                // Each char is the table entry at offset plus i, XORed with xorKey times i cut to
                // 16 bits; for i equal to 0 the product is 0, so the first char is taken
                // unchanged.
                chars[i] = ((char) (int) (encodedChars[(offset + i)] ^
                        (xorKey * i)));
                i++;
            } else {
                return new String(chars);
            }
        }
    }

    private static long xorKey = 1184966872583950832L;

    private static char[] encodedChars;

    static {
        try {
            byte[] encodedBytes = ""
                    .getBytes("ISO-8859-1");
            // ISO-8859-1 yields one byte per char, and asCharBuffer reads them in big-endian
            // pairs, so filling 647 chars takes 1294 bytes.
            char[] chars = new char[647];
            ByteBuffer.wrap(encodedBytes).asCharBuffer().get
                    (chars, 0, chars.length);
            encodedChars = chars;
            new Logger();
        } catch (UnsupportedEncodingException e) {
            // An unsupported encoding makes class initialization fail instead of leaving the table
            // null.
            throw new ExceptionInInitializerError(e);
        }
    }
}
