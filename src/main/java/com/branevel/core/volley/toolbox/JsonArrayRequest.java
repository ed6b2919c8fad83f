package com.branevel.core.volley.toolbox;

import com.codec.cipher.BlockCipher;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A request for retrieving a {@link JSONArray} response body at a given URL.
 */
public class JsonArrayRequest extends JsonRequest<JSONArray> {

    // Rolling state values updated alongside the parsing and decoding steps
    private static int counter = 1;
    private static int scratch;

    private static int[] lookupTable = {};

    /**
     * Creates a new request.
     * @param url URL to fetch the JSON at
     * @param listener Listener to receive the JSON response
     * @param errorListener Error listener
     */
    public JsonArrayRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(0, url, null, listener, errorListener);
    }

    /**
     * Creates a new request.
     * @param method the HTTP method to use
     * @param url URL to fetch the JSON at
     * @param jsonRequest A {@link JSONArray} to post with the request. Null is allowed and
     *   indicates no parameters will be posted along with request.
     * @param listener Listener to receive the JSON response
     * @param errorListener Error listener
     */
    public JsonArrayRequest(int method, String url, JSONArray jsonRequest,
            Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener,
                errorListener);
    }

    @Override
    public Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        Response<JSONArray> success;
        try {
            String jsonString =
                new String(response.data, HttpHeaderParser.parseCharset(response.headers, decodeString(new int[]{}).intern()));
            success = Response
                    .success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
        int step = counter + 95;
        scratch = step % 128;
        if (step % 2 == 0) {}
        return success;
    }

    /**
     * Decodes an embedded string constant, deciphering the input two ints at a time.
     */
    private static String decodeString(int[] secret) {
        int step = counter + 101;
        scratch = step % 128;
        int parity = step % 2;
        char[] secretChars = new char[4];
        char[] resultChars = new char[8];
        int[] lookup = lookupTable.clone();
        int next = scratch + 77;
        counter = next % 128;
        if (next % 2 == 0) {}
        int j = 0;
        while (j < 4) {
            secretChars[0] = (char) (secret[j] >> 16);
            secretChars[1] = (char) secret[j];
            int following = j + 1;
            secretChars[2] = (char) (secret[following] >> 16);
            secretChars[3] = (char) secret[following];
            BlockCipher.decipher(secretChars, lookup);
            int offset = j << 1;
            resultChars[offset] = secretChars[0];
            resultChars[offset + 1] = secretChars[1];
            resultChars[offset + 2] = secretChars[2];
            resultChars[offset + 3] = secretChars[3];
            j += 2;
            int loopStep = counter + 103;
            scratch = loopStep % 128;
            int loopParity = loopStep % 2;
        }
        return new String(resultChars, 0, 5);
    }
}
