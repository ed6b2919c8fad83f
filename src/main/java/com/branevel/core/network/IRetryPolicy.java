package com.branevel.core.network;

import com.android.volley.RetryPolicy;

public interface IRetryPolicy {

    RetryPolicy getPolicy();
}
