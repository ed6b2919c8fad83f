package com.branevel.core.network;

import com.branevel.core.async.ICallback;

import java.util.Map;

/** A network request: R is the wrapped request, T its result. */
public interface IRequest<R, T> {

    R getRequest();

    byte[] getRequestBody();

    String getRequestBodyContentType();

    Map<String, String> getRequestHeaders();

    String getRequestCacheKey();

    int getTimeoutMs();

    IRetryPolicy getRetryPolicy();

    IRequest<?, ?> setRequestRetryPolicy(IRetryPolicy policy);

    int getRequestSequence();

    IRequest<?, ?> setRequestSequence(int sequence);

    int getRequestTrafficStatsTag();

    Object getRequestTag();

    IRequest<?, ?> setRequestTag(Object tag);

    IRequest<?, ?> setRequestShouldCache(boolean shouldCache);

    boolean shouldCache();

    boolean isRequestCanceled();

    void cancelRequest();

    void setErrorCallback(ICallback errorCallback);
}
