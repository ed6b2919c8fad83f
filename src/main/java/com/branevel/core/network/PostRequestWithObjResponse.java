package com.branevel.core.network;

import com.branevel.core.io.fuj.Fuj;
import com.branevel.core.volley.Request;

import java.util.Map;

public class PostRequestWithObjResponse extends BaseNetworkRequest<Fuj> {

    public PostRequestWithObjResponse(String url, byte[] postData, NetworkCallback<Fuj> callback) {
        this(url, postData, false, false, callback);
    }

    public PostRequestWithObjResponse(String url, byte[] postData, boolean shouldIgnoreResponse, boolean shouldCompress, NetworkCallback<Fuj> callback) {
        super(new CoreRequest(Request.Method.POST, url, postData, shouldIgnoreResponse, shouldCompress, callback));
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
