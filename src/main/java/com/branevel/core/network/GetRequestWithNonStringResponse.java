package com.branevel.core.network;

import com.branevel.core.io.fuj.Fuj;
import com.branevel.core.volley.Request;

import java.util.Map;

public class GetRequestWithNonStringResponse extends BaseNetworkRequest<Fuj> {

    public GetRequestWithNonStringResponse(String url, NetworkCallback<Fuj> callback) {
        this(url, callback, false);
    }

    public GetRequestWithNonStringResponse(String url, NetworkCallback<Fuj> callback, boolean shouldIgnoreResponse) {
        super(new CoreRequest(Request.Method.GET, url, null, shouldIgnoreResponse, false, callback));
    }

    public void addRequestHeader(String headerName, String headerValue) {
        Request<Fuj> mRequest=getRequest();
        if (mRequest instanceof SimpleGenericRequest) {
            ((SimpleGenericRequest) mRequest).addRequestHeader(headerName, headerValue);
        }
    }

    public void setRequestHeaders(Map<String,String> mRequestHeaders) {
        Request<Fuj> mRequest=getRequest();
        if (mRequest instanceof SimpleGenericRequest) {
            ((SimpleGenericRequest) mRequest).setRequestHeaders(mRequestHeaders);
        }
    }

}
