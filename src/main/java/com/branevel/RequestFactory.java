package com.branevel;

import com.branevel.core.network.IRequest;
import com.branevel.core.network.NetworkCallback;
import com.branevel.core.network.PostRequestWithObjResponse;

import java.nio.charset.Charset;

/**
 * Builds the SDK's POST requests.
 */
final class RequestFactory {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private RequestFactory() {
    }

    /** The config request; {@code compress} is the config's switch for a compressed body. */
    static IRequest create(boolean compress, String url, String body, NetworkCallback callback) {
        return new PostRequestWithObjResponse(url, body.getBytes(UTF8), false, compress, callback);
    }

    /** One queued report, sent as it was stored. */
    static IRequest createRequest(String url, String data, NetworkCallback callback) {
        return new PostRequestWithObjResponse(url, data.getBytes(UTF8), callback);
    }

    /** Several queued reports joined into one JSON payload. */
    static IRequest createJsonRequest(String url, String json, NetworkCallback callback) {
        return new PostRequestWithObjResponse(url, json.getBytes(UTF8), callback);
    }
}
