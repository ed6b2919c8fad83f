package com.sylano.governor.auth

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends [authToken] as the Authorization header of every request.
 */
class AuthenticationInterceptor(private val authToken: String) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
                .newBuilder()
                .header("Authorization", authToken)
                .build()
        return chain.proceed(request)
    }
}
