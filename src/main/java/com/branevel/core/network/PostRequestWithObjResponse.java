/*
 * Builds a POST request whose body is the given bytes and whose JSON response is parsed and
 * delivered by CoreRequest inside a BaseNetworkRequest. Compression headers are added only when
 * shouldCompress is true. The header methods take effect only when getRequest returns a
 * SimpleGenericRequest.
 */
package com.branevel.core.network;

import org.json.JSONObject;
import com.android.volley.Request;

import java.util.Map;

public class PostRequestWithObjResponse extends BaseNetworkRequest<JSONObject> {

    public PostRequestWithObjResponse(String url, byte[] postData, NetworkCallback<JSONObject> callback) {
        // Defaults to delivering the response and sending no compression headers.
        this(url, postData, false, false, callback);
    }

    public PostRequestWithObjResponse(String url, byte[] postData, boolean shouldIgnoreResponse, boolean shouldCompress, NetworkCallback<JSONObject> callback) {
        super(new CoreRequest(Request.Method.POST, url, postData, shouldIgnoreResponse, shouldCompress, callback));
    }

    public void addRequestHeader(String headerName, String headerValue) {
        Request<JSONObject> mRequest=getRequest();
        // The check guards the cast; otherwise the header is dropped silently.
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
