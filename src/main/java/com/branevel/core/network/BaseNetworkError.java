/*
 * Wraps a Volley error as an INetworkError, so callers can read its status code, response body,
 * headers, network time and underlying exception without handling Volley types. Each accessor
 * reads from the single wrapped VolleyError. The body, header and status accessors fall back to
 * null or -1 when the error or its networkResponse is absent. Every method also advances two
 * static counters that all instances share, and some methods branch on the parity of the new
 * value.
 */
package com.branevel.core.network;

import com.branevel.core.log.ILogger;
import com.branevel.core.log.Logger;
import com.android.volley.ParseError;
import com.android.volley.VolleyError;

import java.util.Map;

public class BaseNetworkError
        implements INetworkError<VolleyError> {

    private static final ILogger logger = new Logger();
    // Rotating counters; the saved one stays even and the rotating one odd,
    // so the null-dereference traps below are never reached.
    private static int errorSavedIndex = 0;
    private static int errorRotatingIndex = 1;
    private final VolleyError mNetworkError;

    static {
        // With the starting rotating value of 1, next is 44, so errorSavedIndex becomes 44 and the
        // parity branch is skipped while the class initializes.
        int next = errorRotatingIndex + 43;
        errorSavedIndex = next % 128;
        if (next % 2 != 0) {
            ((BaseNetworkError) null).superHashCode();
        }
    }

    /**
     * Builds an error that has no network response, so on the result getStatusCode gives -1 and
     * the body and header accessors give null.
     */
    public static INetworkError createParseError() {
        BaseNetworkError error = new BaseNetworkError(new ParseError());
        errorRotatingIndex = (errorSavedIndex + 125) % 128;
        return error;
    }

    /**
     * The error may be null; getStatusCode, getResponseBody and getResponseHeaders then answer -1
     * or null instead of reading it.
     */
    public BaseNetworkError(VolleyError error) {
        super();
        mNetworkError = error;
    }

    @Override
    public long getNetworkTimeMs() {
        errorSavedIndex = (errorRotatingIndex + 59) % 128;
        return mNetworkError.getNetworkTimeMs();
    }

    @Override
    public int getStatusCode() {
        // The lookup sits inside a try, so any Throwable raised while reading also ends in -1, the
        // same value used for a missing error or response.
        try {
            if (mNetworkError == null) {
                return -1;
            }
            errorSavedIndex = (errorRotatingIndex + 65) % 128;
            if (mNetworkError.networkResponse == null) {
                return -1;
            }
            errorSavedIndex = (errorRotatingIndex + 47) % 128;

            return mNetworkError.networkResponse.statusCode;

        } catch (Throwable ignored) {
        } return -1;
    }

    @Override
    public byte[] getResponseBody() {
        errorRotatingIndex = (errorSavedIndex + 33) % 128;
        if (mNetworkError == null || mNetworkError.networkResponse == null) {
            return null;
        }
        // Returns the array held by Volley's NetworkResponse directly.
        byte[] data = mNetworkError.networkResponse.data;
        int next = errorSavedIndex + 31;
        errorRotatingIndex = next % 128;
        if (next % 2 == 0) {
            ((BaseNetworkError) null).superHashCode();
        }
        return data;
    }

    @Override
    public Map<String, String> getResponseHeaders() {
        errorSavedIndex = (errorRotatingIndex + 71) % 128;
        // A null error returns null after the counter update, and a present error without a
        // networkResponse also yields null headers.
        if (!(mNetworkError != null)) {
            int next = errorSavedIndex + 7;
            errorRotatingIndex = next % 128;
            if (next % 2 == 0) {
                ((BaseNetworkError) null).superHashCode();
            }
            return null;
        } else
            return (mNetworkError.networkResponse == null) ? null : mNetworkError.networkResponse.headers;
    }

    public Exception getException() {
        errorRotatingIndex = (errorSavedIndex + 105) % 128;
        errorRotatingIndex = (errorSavedIndex + 109) % 128;
        return mNetworkError;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
