package com.branevel.core.async;

public interface ICallback<T> {

    void onFinished(T result);
}
