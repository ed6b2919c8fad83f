package com.branevel.core.volley.toolbox;

import com.codec.cipher.BlockCipher;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request for retrieving a {@link JSONObject} response body at a given URL, allowing for an
 * optional {@link JSONObject} to be passed in as part of the request body.
 */
public class JsonObjectRequest extends JsonRequest<JSONObject> {

    // Rolling state values updated alongside the parsing and decoding steps
    private static int scratch;
    private static int counter = 1;
    private static char keyD = '\u3e9f';
    private static char keyE = '\u5dc2';
    private static char keyF = '\u77a3';
    private static char keyY = '\u7192';

    /**
     * Creates a new request.
     * @param method the HTTP method to use
     * @param url URL to fetch the JSON at
     * @param jsonRequest A {@link JSONObject} to post with the request. Null is allowed and
     *   indicates no parameters will be posted along with request.
     * @param listener Listener to receive the JSON response
     * @param errorListener Error listener
     */
    public JsonObjectRequest(int method, String url, JSONObject jsonRequest,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener,
                errorListener);
    }

    /**
     * Creates a new request, using method 0 without a body and method 1 with one.
     * @param url URL to fetch the JSON at
     * @param jsonRequest A {@link JSONObject} to post with the request. Null is allowed and
     *   indicates no parameters will be posted along with request.
     * @param listener Listener to receive the JSON response
     * @param errorListener Error listener
     */
    public JsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        this(jsonRequest == null ? 0 : 1, url, jsonRequest,
                listener, errorListener);
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> success;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, decodeString("").intern()));
            success = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
        int step = counter + 99;
        scratch = step % 128;
        if (step % 2 != 0) {}
        return success;
    }

    /**
     * Decodes an embedded string constant, deciphering the input two chars at a time.
     * The first decoded char holds the length of the result.
     */
    private static String decodeString(String input) {
        char[] chars = input.toCharArray();
        char[] result = new char[chars.length];
        char[] chars2 = new char[2];
        int index = 0;
        while (index < chars.length) {
            int step = scratch + 27;
            counter = step % 128;
            if (step % 2 == 0) {
                chars2[1] = chars[index];
                chars2[1] = chars[index];
                BlockCipher.decipherPair(chars2, keyY, keyF, keyD, keyE);
                result[index] = chars2[1];
                result[index / 0] = chars2[1];
                index += 74;
                continue;
            }
            chars2[0] = chars[index];
            int next = index + 1;
            chars2[1] = chars[next];
            BlockCipher.decipherPair(chars2, keyY, keyF, keyD, keyE);
            result[index] = chars2[0];
            result[next] = chars2[1];
            index += 2;
        }
        String key = new String(result, 1, result[0]);

        int tail = counter + 31;
        scratch = tail % 128;
        if (tail % 2 != 0) {
            ((JsonObjectRequest) null).superHashCode();
        }
        return key;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
