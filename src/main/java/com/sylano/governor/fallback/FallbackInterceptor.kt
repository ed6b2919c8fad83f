/*
 * OkHttp interceptor that re-sends a request answered with a 5xx or 404 status. After three
 * failing responses, or a socket timeout while re-sending, it sends the request once to a fallback
 * host by rewriting its URL.
 */
package com.sylano.governor.fallback

import java.net.SocketTimeoutException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class FallbackInterceptor(
    private val governorUrl: String,
    private val fallbackBaseUrl: String
) : Interceptor {

    private val maxRetries = 3

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        var response: Response = chain.proceed(original)
        var tryAgain = true
        var attempts = 0
        try {
            while (tryAgain) {
                if (response.code() >= 500 || response.code() == 404) {
                    // Three failing responses in a row raise attempts to 3, so the request is sent
                    // three times before falling back.
                    attempts++
                    if (attempts < maxRetries) {
                        // OkHttp makes no new request while the previous response is open.
                        response.close()
                        response = chain.proceed(original)
                        tryAgain = true
                    } else {
                        tryAgain = false
                    }
                } else {
                    tryAgain = false
                }
            }
            if (attempts == maxRetries) {
                response.close()
                response = proceedWithFallback(original, chain)
            }
        } catch (ex: SocketTimeoutException) {
            // Only timeouts from re-sends land here; a timeout from the first proceed call, made
            // before the try, reaches the caller.
            response = proceedWithFallback(original, chain)
        }
        return response
    }

    private fun proceedWithFallback(originalRequest: Request, chain: Interceptor.Chain): Response {
        val fallbackRequest =
            originalRequest.newBuilder().url(rewriteUrl(originalRequest.url().url().toString(), governorUrl, fallbackBaseUrl))
                .build()
        return chain.proceed(fallbackRequest)
    }
    companion object {
        @JvmStatic
        private fun rewriteUrl(originalUrl: String, governorUrl: String, fallbackBaseUrl: String) =
            originalUrl.replace(governorUrl, fallbackBaseUrl)
    }
}
