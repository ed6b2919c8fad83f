package com.branevel.core.network;

import com.android.volley.Request;
import com.branevel.core.util.ByteArrayWrapper;

import java.util.Map;

public class GetRequestWithByteArrayResponse extends BaseNetworkRequest<ByteArrayWrapper> {

    public GetRequestWithByteArrayResponse(String url, NetworkCallback<ByteArrayWrapper> callback) {
        this(url, callback, false);
    }

    public GetRequestWithByteArrayResponse(String url, NetworkCallback<ByteArrayWrapper> callback, boolean shouldIgnoreResponse) {
        super(new CoreByteRequest(Request.Method.GET, url, null, shouldIgnoreResponse, false, callback));
    }

    public void addRequestHeader(String headerName, String headerValue) {
        Request<ByteArrayWrapper> mRequest=getRequest();
        if (mRequest instanceof SimpleGenericRequest) {
            ((SimpleGenericRequest) mRequest).addRequestHeader(headerName, headerValue);
        }
    }

    public void setRequestHeaders(Map<String,String> mRequestHeaders) {
        Request<ByteArrayWrapper> mRequest=getRequest();
        if (mRequest instanceof SimpleGenericRequest) {
            ((SimpleGenericRequest) mRequest).setRequestHeaders(mRequestHeaders);
        }
    }
}
