package com.branevel.core.network;

import com.android.volley.RetryPolicy;

/** Wraps the retry policy of a request. */
class RetryRequestPolicy<T> implements IRetryPolicy {

    private final RetryPolicy policy;

    RetryRequestPolicy(RetryPolicy policy) {
        this.policy = policy;
    }

    @Override
    public RetryPolicy getPolicy() {
        return policy;
    }
}
