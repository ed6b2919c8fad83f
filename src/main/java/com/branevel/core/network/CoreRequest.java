/*
 * Wraps one HTTP call as a Volley request that turns the response body into a JSONObject and hands
 * it to a NetworkCallback. parseNetworkResponse first reports the headers to the callback. It then
 * returns a null success when there is no callback or the response is ignored. Otherwise it
 * decompresses the body when the encoding header matches, decodes it with the header charset and
 * parses the JSON. handleResponseData later passes the parsed object to onFinished. Header names
 * and values for compression are produced at run time by decodeString.
 */
package com.branevel.core.network;

import com.branevel.core.Exceptions.CaughtExceptionManager;
import org.json.JSONObject;
import org.json.JSONException;
import com.branevel.core.log.ILogger;
import com.branevel.core.log.Logger;
import com.branevel.core.util.CompressionLibrary;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

class CoreRequest extends SimpleGenericRequest {

	private static final ILogger mLogger= new Logger();

    private final NetworkCallback<JSONObject> mCallback;
    /**
     * When true, parseNetworkResponse returns a null success without reading the body.
     */
    private boolean shouldIgnoreResponse;
    /**
     * Nothing in this class assigns it, so getBody falls through to the superclass unless it is
     * set elsewhere.
     */
    private byte[] mRequestBody = null;

	CoreRequest(int method, String url, byte[] requestBody, boolean shouldIgnoreResponse, boolean shouldCompress, NetworkCallback<JSONObject> callback) {
        super(method, url, requestBody, callback);
	    this.mCallback = callback;
		this.shouldIgnoreResponse = shouldIgnoreResponse;
		// Both headers use the name decoded from the same key and range; only their values differ.
		if (shouldCompress) {
			this.addRequestHeader(decodeString('\u8e1b', 4, 27).intern(), decodeString('\0', 16, 31).intern());
			this.addRequestHeader(decodeString('\u8e1b', 4, 27).intern(), decodeString('\u38dc', 15, 47).intern());
		}		
	}
	
    /**
     * The cast holds because parseNetworkResponse only yields a JSONObject or null; any other type
     * would throw ClassCastException.
     */
    @Override
    void handleResponseData(Object responseData) {
	    handleResponseData((JSONObject) responseData);	    	    
    }

	@Override
	public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

        // Headers are reported before every early return, so onHeaders runs even when the body is
        // ignored.
        if (mCallback!=null) {
            mCallback.onHeaders(response.headers);
        }

        if (mCallback == null) {
            //means we don't handle the response
            return Response.success(null, null);
        }

		if (shouldIgnoreResponse) {
            return Response.success(null, null);
        }

		// A not-modified response is reported as a parse error rather than served from a cached
		// body.
		if (response.notModified) {
			return Response.error(new ParseError(response));
		}

		byte[] responseData = response.data;
		String charset = null;

        try {

			// The body is replaced by its decompressed bytes only when the header value matches
			// one of the two decoded values; any other value leaves the bytes unchanged.
			if(response.headers.containsKey(decodeString('\0', 16, 31).intern())) {
				String contentEncoding=response.headers.get(decodeString('\0', 16, 31).intern());
				if(contentEncoding.equals(decodeString('\u8e1b', 4, 27).intern())) {
                    responseData = CompressionLibrary.decompressGzipToByteArray(responseData);
                }
                else if(contentEncoding.equals(decodeString('\u0e01', 7, 233).intern())){
                    responseData = CompressionLibrary.decompressToByteArray(responseData);
                }
			}

	        // Volley's parser falls back to its default charset when the content type names none.
	        charset = HttpHeaderParser.parseCharset(response.headers);
			
			String parsed = null;
			try{
	            parsed = new String(responseData, charset);
				
				// An empty body gives a null success, so onFinished can receive null.
				if(parsed.equals("")){
					return Response.success(null, null);
				} else return Response.success(new JSONObject(parsed), HttpHeaderParser.parseCacheHeaders(response));
			}
			catch(JSONException e){
				CaughtExceptionManager.handleException(e);
                return Response.error(new ParseError(response));
			}		
			
        } catch (UnsupportedEncodingException e) {
            CaughtExceptionManager.handleException(e);
            return Response.error(new ParseError(response));
        }
	}

	void handleResponseData(JSONObject response) {
        if (mCallback == null) {
            return;
        }

		// Any Throwable from the callback is caught, so a failing listener does not escape into
		// the caller.
		try {
			mCallback.onFinished(response);
		} catch (Throwable e) {
			CaughtExceptionManager.handleException(e);
		}
	}

    @Override
    public byte[] getBody() {
        if (mRequestBody != null) {
            return mRequestBody;
        }

        return super.getBody();
    }

	private static long keyMultiplier = 1043027755224117009L;
	private static char[] keyChars = new char[]{};

/**
 * Each output char is keyChars[index + i] XOR (i * keyMultiplier) XOR key, cut to 16 bits; index +
 * amount must not exceed the length of keyChars.
 */
private static String decodeString(char key, int amount, int index) {
		char[] decodedBuffer = new char[amount];
		for (int i = 0; i < amount; i++) {
			decodedBuffer[i] = (char) (int) (keyChars[index + i] ^ i * keyMultiplier ^ key);
		}

		return new String(decodedBuffer);
		
	}
}
