package com.branevel.core.async;

public interface SuccessCallback<T> extends ICallback<T> {
}
