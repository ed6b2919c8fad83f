package com.branevel.core.network;

import com.branevel.core.Exceptions.CaughtExceptionManager;
import com.branevel.core.async.ICallback;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import java.util.Map;

/**
 * Base class for request objects
 */
class BaseNetworkRequest<T> implements IRequest {

  	/**
     * The original volley request
     */
    final private Request<T> mVolleyRequest;

    /**
     * A null request fails here with NullPointerException when getUrl is called. A null URL also
     * throws NullPointerException, and an empty URL throws IllegalArgumentException.
     */
    BaseNetworkRequest(Request<T> request) throws NullPointerException {
        // store the request
        mVolleyRequest = request;

        // sanity check for the request URL
        if(mVolleyRequest.getUrl() == null) {
            throw new NullPointerException(decode((byte) -70, (short) 91, -538085938).intern());
        }

        if(mVolleyRequest.getUrl().length() == 0) {
            throw new IllegalArgumentException(decode((byte) -30, (short) -122, -538085921).intern());
        }
    }

    @Override
    public Request<T> getRequest() {
        Request<T> request = getVolleyRequest();

        return request;
    }

    public Request<T> getVolleyRequest() {
        return mVolleyRequest;
    }

    @Override
    public byte[] getRequestBody() {
        Request request = getVolleyRequest();
        byte[] mV = null;

        // An AuthFailureError is passed to CaughtExceptionManager instead of being thrown, so
        // callers get null for the body.
        try {
            mV = request.getBody();
        } catch (AuthFailureError authFailureError) {
            CaughtExceptionManager.handleException(authFailureError);
        }

        return mV;
    }

    @Override
    public IRetryPolicy getRetryPolicy() {
        Request request = getVolleyRequest();
        // A new wrapper around the request's current policy is built on every call.
        RetryRequestPolicy retryRequestPolicy = new RetryRequestPolicy<Object>(request.getRetryPolicy());

        return retryRequestPolicy;
    }

    @Override
    public String getRequestBodyContentType() {
        return getVolleyRequest().getBodyContentType();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        Map<String, String> headers = null;

        // As with the body, an AuthFailureError leaves the headers null rather than propagating.
        try {
            headers = getVolleyRequest().getHeaders();
        } catch (AuthFailureError authFailureError) {
            CaughtExceptionManager.handleException(authFailureError);
        }

        return headers;
    }

    @Override
    public boolean isRequestCanceled() {
        Request volleyRequest = getVolleyRequest();

        return volleyRequest.isCanceled();
    }

    @Override
    public void cancelRequest() {
        getVolleyRequest().cancel();
    }

    @Override
    public String getRequestCacheKey() {
        String cacheKey = getVolleyRequest().getCacheKey();

        return cacheKey;
    }

    @Override
    public int getRequestSequence() {
        int sequence = getVolleyRequest().getSequence();

        return sequence;
    }

    /**
     * Returns this so setters can be chained.
     */
    @Override
    public IRequest<?, ?> setRequestSequence(int sequence) {
        Request request = getVolleyRequest();
        request.setSequence(sequence);

        return this;
    }

    @Override
    public int getRequestTrafficStatsTag() {
        return getVolleyRequest().getTrafficStatsTag();
    }

    @Override
    public Object getRequestTag() {

        return getVolleyRequest().getTag();
    }

    @Override
    public IRequest<?, ?> setRequestTag(Object tag) {
        Request request = getVolleyRequest();
        request.setTag(tag);

        return this;
    }

    @Override
    public IRequest<?, ?> setRequestRetryPolicy(IRetryPolicy policy) {
        // policy must not be null; its getPolicy result replaces the request's retry policy.
        getVolleyRequest().setRetryPolicy(policy.getPolicy());

        return this;
    }

    @Override
    public IRequest<?, ?> setRequestShouldCache(boolean shouldCache) {

        getVolleyRequest().setShouldCache(shouldCache);

        return this;
    }

    @Override
    public boolean shouldCache() {
        boolean shouldCache = getVolleyRequest().shouldCache();

        return shouldCache;
    }


    @Override
    public void setErrorCallback(ICallback errorCallback) {

        // Only SimpleGenericRequest accepts an error callback; other request types ignore it.
        if (!(mVolleyRequest instanceof SimpleGenericRequest)) {
            return;
        }

        SimpleGenericRequest request = (SimpleGenericRequest) mVolleyRequest;

        request.setErrorCallback(errorCallback);
    }

    @Override
    public int getTimeoutMs() {
        int timeoutMS = getVolleyRequest().getTimeoutMs();

        return timeoutMS;
    }

	private static byte[] encodedData = new byte[] { -34, 95, -14, 98, -103, -90, 94, -99, -69, -100, -88, 92, -23, -98, -77, -27, 76, -32, 97, 96, 91, 100, 33, -45, 91, 26, -56, 97, 93, 92, 105, -106, 27, -80, -110, -103 };

	private static int dataOffset = 538085938;

	private static int lengthBias = 51;

	private static int charBase = -1705478865;

	/**
	 * Builds a string from encodedData, starting at dataOffset + offset and using key and shift to
	 * turn each byte into the next character.
	 */
	private static String decode(byte key, short shift, int offset) {
		StringBuilder builder = new StringBuilder();
		int length = lengthBias - 52;
		// a length of -1 means the length is read from the encoded data
		boolean lengthInData = length == -1;

		if (lengthInData) {
			// The byte cast wraps the sum into -128..127, so a wrapped negative length yields an
			// empty string.
			length = (byte) (encodedData[dataOffset + offset] + lengthBias);
		}

		if (length > 0) {
			// The index starts at the last byte of this entry and moves backwards, skipping the
			// length byte.
			int index = offset + length - 2 + dataOffset + (lengthInData ? 1 : 0);
			char c = (char) (charBase + 1705478950);
			builder.append(c);

			for (int i = 1; i < length; i++) {
				// Each character is the previous one plus the shifted, key-xored byte, so every
				// character depends on all earlier ones.
				c += (byte) (encodedData[index] + shift) ^ key;
				index--;
				builder.append(c);
			}
		}

		return builder.toString();
	}
}
