package com.branevel.core.async;

public interface ErrorCallback<E> {

    void onError(E error);
}
