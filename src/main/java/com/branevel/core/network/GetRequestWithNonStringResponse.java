/*
 * Builds a GET request with no body and no compression, whose JSON response is parsed and
 * delivered by CoreRequest inside a BaseNetworkRequest. The header methods reach the wrapped
 * request through getRequest. They apply only when it is a SimpleGenericRequest and otherwise do
 * nothing.
 */
package com.branevel.core.network;

import org.json.JSONObject;
import com.android.volley.Request;

import java.util.Map;

public class GetRequestWithNonStringResponse extends BaseNetworkRequest<JSONObject> {

    public GetRequestWithNonStringResponse(String url, NetworkCallback<JSONObject> callback) {
        // Defaults to reading and delivering the response.
        this(url, callback, false);
    }

    public GetRequestWithNonStringResponse(String url, NetworkCallback<JSONObject> callback, boolean shouldIgnoreResponse) {
        super(new CoreRequest(Request.Method.GET, url, null, shouldIgnoreResponse, false, callback));
    }

    public void addRequestHeader(String headerName, String headerValue) {
        Request<JSONObject> mRequest=getRequest();
        // The check guards the cast; when it fails the header is dropped silently.
        if (mRequest instanceof SimpleGenericRequest) {
            ((SimpleGenericRequest) mRequest).addRequestHeader(headerName, headerValue);
        }
    }

    public void setRequestHeaders(Map<String,String> mRequestHeaders) {
        Request<JSONObject> mRequest=getRequest();
        if (mRequest instanceof SimpleGenericRequest) {
            ((SimpleGenericRequest) mRequest).setRequestHeaders(mRequestHeaders);
        }
    }

}
