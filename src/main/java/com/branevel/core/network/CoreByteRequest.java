/*
 * Sends a Volley request with an optional byte body and turns the reply into a ByteArrayWrapper
 * for a NetworkCallback. When compression is supported, the constructor adds two request headers.
 * parseNetworkResponse first passes the response headers to the callback. For handled responses it
 * then checks one header whose value selects gzip or another decompression, and builds a cache
 * entry from the response. handleResponseData later delivers the parsed wrapper to the callback's
 * onFinished and routes any Throwable it raises to CaughtExceptionManager. Every header name and
 * value comes from unscrambleLiteral, and most methods advance static counters shared across
 * instances.
 */
package com.branevel.core.network;

import com.cipher.block.BlockCipher;
import com.branevel.core.Exceptions.CaughtExceptionManager;
import com.branevel.core.log.ILogger;
import com.branevel.core.log.Logger;
import com.branevel.core.util.ByteArrayWrapper;
import com.branevel.core.util.CompressionLibrary;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

class CoreByteRequest extends SimpleGenericRequest {

    private static final ILogger mLogger = new Logger();

    /**
     * When this is null, getBody returns the body that was given to the superclass constructor.
     */
    private byte[] mRequestBody = null;
    /**
     * When true, the body is dropped and a null success result is returned, though the headers
     * still reach the callback.
     */
    private boolean shouldIgnoreResponse;
    private final NetworkCallback<ByteArrayWrapper> mCallback;
    // Rotating counters; the saved one stays even and the rotating one odd,
    // so the null-dereference traps below are never reached.
    private static int requestSavedIndex = 0;
    private static int requestRotatingIndex = 1;

    /**
     * These four key chars go to BlockCipher.decryptBlock in the order two, one, four, three.
     */
    private static char xorKeyOne = '\u2bd3';
    private static char xorKeyTwo = '\ufa0f';
    private static char xorKeyThree = '\uac46';
    private static char xorKeyFour = '\uefa5';

    static {
        requestRotatingIndex = (requestSavedIndex + 79) % 128;
    }

    /**
     * The body is handed to the superclass, ignoreResponse makes parseNetworkResponse skip the
     * body, and compressSupported adds two decoded headers.
     */
    CoreByteRequest(int method, String url, byte[] body,
                    boolean ignoreResponse, boolean compressSupported,
                    NetworkCallback<ByteArrayWrapper> callback) {
        super(method, url, body, callback);

        mCallback = callback;
        shouldIgnoreResponse = ignoreResponse;

        if (compressSupported) {
            addRequestHeader(unscrambleLiteral("").intern(), unscrambleLiteral("").intern());
            addRequestHeader
                    (unscrambleLiteral("").intern(),
                            unscrambleLiteral("").intern());
        }
    }

    /**
     * Decrypts the input two chars at a time with BlockCipher and the four static keys; each step
     * reads index i + 1, so the input must have an even length.
     */
    private static String unscrambleLiteral(String literal) {
        requestRotatingIndex = (requestSavedIndex + 95) % 128;
        char[] scrambled = literal.toCharArray();
        char[] unscrambled = new char[scrambled.length];

        char[] buff = new char[2];
        for (int i = 0; i < scrambled.length; i += 2) {
            buff[0] = scrambled[i];
            buff[1] = scrambled[i + 1];

            BlockCipher.decryptBlock(buff, xorKeyTwo, xorKeyOne, xorKeyFour, xorKeyThree);

            unscrambled[i] = buff[0];
            unscrambled[i + 1] = buff[1];
            requestRotatingIndex = (requestSavedIndex + 73) % 128;
        }

        // The first decoded char holds the length of the literal.
        char length = unscrambled[0];
        // The decoded array must hold at least length + 1 chars for this slice to fit.
        return new String(unscrambled, 1, length);
    }

    @Override
    public Response<ByteArrayWrapper> parseNetworkResponse(NetworkResponse response) {
        requestSavedIndex = (requestRotatingIndex + 27) % 128;

        // Headers reach the callback before any other check, so ignored and not-modified responses
        // still report them.
        if (mCallback != null) {
            int next = requestRotatingIndex + 71;
            requestSavedIndex = next % 128;
            mCallback.onHeaders(response.headers);
            if (next % 2 != 0) {
                ((CoreByteRequest) null).superHashCode();
            }
        }
        // With no callback, nothing can receive the body, so success is reported with a null
        // result and no cache entry.
        if (mCallback == null) {
            return Response.success(null, null);

        } else if (!shouldIgnoreResponse) {
            // A not-modified response is reported as a ParseError that carries the response, not
            // as a success.
            if (response.notModified) {
                return Response.error(new ParseError(response));

            } else {
                byte[] responseData = response.data;
                // If the header is absent the body passes through unchanged; one known value
                // selects gzip decompression, another selects
                // CompressionLibrary.decompressToByteArray, and any other value leaves the body as
                // is.
                if (response.headers.containsKey(unscrambleLiteral("")
                        .intern())) {
                    String contentEncoding = response.headers.get(unscrambleLiteral("")
                            .intern());

                    if (!contentEncoding.equals(unscrambleLiteral("").intern())) {
                        if (contentEncoding.equals
                                (unscrambleLiteral("").intern())) {
                            responseData =
                                    CompressionLibrary.decompressToByteArray(responseData);
                        }
                    } else {
                        requestRotatingIndex = (requestSavedIndex + 121) % 128;

                        responseData = CompressionLibrary.decompressGzipToByteArray
                                (responseData);
                    }
                }
                // Cache headers are parsed from the original response, so the entry reflects the
                // headers Volley received even when the body was decompressed.
                Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);

                return Response.success(new ByteArrayWrapper(responseData), entry);
            }
        } else {
            // The ignored path still reports success, with a null result and no cache entry.
            int next = requestRotatingIndex + 77;
            requestSavedIndex = next % 128;
            Response<ByteArrayWrapper> result = Response.success(null, null);
            if (next % 2 != 0) {
                ((CoreByteRequest) null).superHashCode();
            }

            return result;
        }
    }

    /**
     * A locally set body takes precedence over the one passed to the constructor.
     */
    @Override
    public byte[] getBody() {
        requestSavedIndex = (requestRotatingIndex + 29) % 128;
        if (mRequestBody != null) {
            int next = requestSavedIndex + 69;
            requestRotatingIndex = next % 128;
            if (next % 2 == 0) {
                ((CoreByteRequest) null).superHashCode();
            }
            return mRequestBody;
        }
        return super.getBody();
    }

    /**
     * Casts the untyped result from the superclass to ByteArrayWrapper; a result of any other type
     * throws ClassCastException here.
     */
    @Override
    void handleResponseData(Object responseData) {
        int next = requestRotatingIndex + 101;
        requestSavedIndex = next % 128;

        handleResponseData((ByteArrayWrapper) responseData);
        if (next % 2 != 0) {
            ((CoreByteRequest) null).superHashCode();
        }
        requestRotatingIndex = (requestSavedIndex + 3) % 128;
    }

    /**
     * After onFinished succeeds the method returns at once; an exception thrown by the callback
     * goes to CaughtExceptionManager instead of propagating to the caller.
     */
    void handleResponseData(ByteArrayWrapper response) {
        if (mCallback != null) {
            requestRotatingIndex = (requestSavedIndex + 27) % 128;
            try {
                mCallback.onFinished(response);
                return;

            } catch (Throwable t) {

                CaughtExceptionManager.handleException(t);
            }
        }
        requestSavedIndex = (requestRotatingIndex + 123) % 128;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
