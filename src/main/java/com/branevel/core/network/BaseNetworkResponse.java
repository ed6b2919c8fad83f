/*
 * Adapts a Volley NetworkResponse to INetworkResponse. It exposes the status code, body bytes,
 * headers, not-modified flag and network time by reading the matching public fields of the wrapped
 * response. The constructor rejects null, so every accessor reads mResponse without a check. Each
 * method also advances a pair of static counters shared by all instances, and some methods branch
 * on the parity of the new value.
 */
package com.branevel.core.network;

import com.android.volley.NetworkResponse;

import java.util.Map;

public class BaseNetworkResponse implements INetworkResponse {

    // Rotating counters; the saved one stays even and the rotating one odd,
    // so the null-dereference traps below are never reached.
    private static int responseSavedIndex = 0;
    private static int responseRotatingIndex = 1;
    private NetworkResponse mResponse;

    /**
     * Package-private, so only code in this package builds the wrapper; a null response throws
     * NullPointerException with the message produced by decodeString.
     */
    BaseNetworkResponse(NetworkResponse response) throws NullPointerException {
        if (response == null) {
            throw new NullPointerException(decodeString().intern());
        }
        mResponse = response;
    }

    /**
     * Fills a 30-char buffer by combining each entry of encodedChars with decodeKey. On an odd
     * counter value it subtracts (i | decodeKey) and advances i by 19; on an even value it XORs
     * with i * decodeKey and advances i by 1.
     */
    private static String decodeString() {
        final char[] encodedChars = {};
        final long decodeKey = -6589162683186420700L;

        char[] data = new char[30];

        int i = 0;
        // responseRotatingIndex is not changed inside the loop, so next, and with it the chosen
        // branch, is the same on every pass.
        while (i < 30) {
            int next = responseRotatingIndex + 35;
            responseSavedIndex = next % 128;
            if (next % 2 != 0) {
                data[i] = (char) (encodedChars[i] - (i | decodeKey));
                i += 19;
                continue;
            }
            data[i] = (char) (encodedChars[i] ^ (i * decodeKey));
            i++;
        }
        String result = new String(data);
        responseRotatingIndex = (responseSavedIndex + 61) % 128;

        return result;
    }

    @Override
    public int getStatusCode() {
        responseRotatingIndex = (responseSavedIndex + 95) % 128;

        int result = mResponse.statusCode;
        int next = responseRotatingIndex + 51;
        responseSavedIndex = next % 128;
        if (next % 2 != 0) {
            ((BaseNetworkResponse) null).superHashCode();
        }

        return result;
    }

    @Override
    public byte[] getData() {
        responseSavedIndex = (responseRotatingIndex + 95) % 128;

        byte[] result = mResponse.data;
        responseSavedIndex = (responseRotatingIndex + 49) % 128;
        return result;
    }

    @Override
    public Map<String, String> getHeaders() {
        responseRotatingIndex = (responseSavedIndex + 1) % 128;

        Map<String, String> result = mResponse.headers;
        responseSavedIndex = (responseRotatingIndex + 17) % 128;
        return result;
    }

    /**
     * Both branches return the same notModified field; the parity only decides whether
     * superHashCode is reached before returning.
     */
    @Override
    public boolean isNotModified() {
        int next = responseRotatingIndex + 11;
        responseSavedIndex = next % 128;
        if (next % 2 == 0) {
            return mResponse.notModified;
        }

        boolean result = mResponse.notModified;
        ((BaseNetworkResponse) null).superHashCode();
        return result;
    }

    /**
     * Reports the networkTimeMs value that Volley stored on the wrapped response.
     */
    @Override
    public long getNetworkResponseTimeMs() {
        responseRotatingIndex = (responseSavedIndex + 125) % 128;
        return mResponse.networkTimeMs;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
