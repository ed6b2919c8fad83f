/*
 * Builds Retrofit services with RxJava2 call adapting and Gson conversion, in two kinds.
 * createAuthenticatedService sends Basic credentials and is what TokenAuthenticator uses to fetch
 * a token. createService sends the stored token, adds a FallbackInterceptor, caches responses on
 * disk and registers TokenAuthenticator. OkHttp calls that authenticator on a 401 response, and it
 * refreshes the token and retries the request.
 */
package com.sylano.governor

import android.content.Context
import android.text.TextUtils
import com.sylano.governor.auth.AuthenticationInterceptor
import com.sylano.governor.auth.TokenAuthenticator
import com.sylano.governor.fallback.FallbackInterceptor
import okhttp3.Cache
import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ApiClientFactory {

    fun <S> createAuthenticatedService(context: Context, serviceClass: Class<S>, username: String, password: String): S {
        val authToken = Credentials.basic(username, password)
        if (TextUtils.isEmpty(authToken)) {
            return getRetrofitBuilder(context)
                    .build()
                    .create(serviceClass)
        }
        val authInterceptor = AuthenticationInterceptor(authToken)
        val httpBuilder = OkHttpClient()
                .newBuilder()
        httpBuilder.addInterceptor(authInterceptor)

        // This client uses only the config baseUrl, without the path that getBaseUrl appends, and
        // it has no cache and no authenticator.
        val builder = getRetrofitBuilderFromUrl(GovernorConfig.getConfig(context).baseUrl)
        builder.client(httpBuilder.build())
        return builder.build().create(serviceClass)
    }

    fun <S> createService(context: Context, serviceClass: Class<S>, acceptPlainCache: Boolean): S {
        // The token is read once, when the service is built, so this string is not updated for
        // later requests after a refresh.
        val authToken = AuthPreferences.getTokenType(context) + " " + AuthPreferences.getAccessToken(context)
        val authInterceptor = AuthenticationInterceptor(authToken)
        val fallbackInterceptor = FallbackInterceptor(getBaseUrl(context), GovernorConfig.getConfig(context).environment)

        val httpBuilder = OkHttpClient()
                .newBuilder()
        val cacheDir = context.cacheDir
        if (cacheDir != null) {
            // 10 * 1024 * 1024 = 10,485,760 bytes, a 10 MiB limit on the disk cache.
            val cache = Cache(cacheDir, (10 * 1024 * 1024).toLong())
            httpBuilder.cache(cache)
            // It is added as a network interceptor, so it rewrites only responses fetched from the
            // network, not replies served from the cache.
            httpBuilder.addNetworkInterceptor(cacheControlInterceptor)
        }
        httpBuilder.addInterceptor(authInterceptor)
        httpBuilder.addInterceptor(fallbackInterceptor)
        // On a 401 response, OkHttp asks TokenAuthenticator for a new request carrying a refreshed
        // token.
        httpBuilder.authenticator(TokenAuthenticator(context))

        return getRetrofitBuilder(context)
                .client(httpBuilder.build())
                .build()
                .create(serviceClass)
    }

    private fun getRetrofitBuilder(context: Context): Retrofit.Builder {
        return getRetrofitBuilderFromUrl(getBaseUrl(context))
    }

    private fun getRetrofitBuilderFromUrl(baseUrl: String): Retrofit.Builder {
        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
    }

    // Sets a Cache-Control max-age header on every response so it can be served from the cache
    private val cacheControlInterceptor = Interceptor { chain ->
        val originalResponse = chain.proceed(chain.request())
        originalResponse
                .newBuilder()
                .header("Cache-Control", "max-age=" + CacheSettings.maxAgeSeconds)
                .build()
    }

    /**
     * Joins baseUrl and path with no separator between them, and Retrofit rejects a base URL that
     * does not end in a slash.
     */
    private fun getBaseUrl(context: Context): String {
        return GovernorConfig.getConfig(context).baseUrl + GovernorConfig.getConfig(context).path
    }
}
