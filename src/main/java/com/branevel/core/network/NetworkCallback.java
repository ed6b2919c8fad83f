package com.branevel.core.network;

import com.branevel.core.async.ErrorCallback;
import com.branevel.core.async.ICallback;

import java.util.Map;

public interface NetworkCallback<T> extends ICallback<T>, ErrorCallback<BaseNetworkError> {

    void onHeaders(Map<String, String> headers);
}
