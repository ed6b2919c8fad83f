/*
 * OkHttp authenticator that, when a request is refused, fetches a fresh token with the configured
 * Basic credentials, saves it and retries the request with the new Authorization header.
 */
package com.sylano.governor.auth

import android.content.Context
import com.sylano.governor.ApiClientFactory
import com.sylano.governor.AuthApi
import com.sylano.governor.AuthPreferences
import com.sylano.governor.GovernorConfig
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class TokenAuthenticator(private val context: Context) : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        var responseCount = 1
        // Fail if too many tries
        var priorResponse = response.priorResponse()
        while (priorResponse != null) {
            responseCount++
            priorResponse = priorResponse.priorResponse()
        }
        // The count includes this response. For a first 401 there is no prior response, so the
        // count is 1 and the refresh goes ahead; a 401 on the retried request gives a count of 2,
        // and null stops the retrying.
        if (responseCount >= 2) {
            return null
        }

        // The !! throws if the config has no username or password.
        val username = GovernorConfig.getConfig(context).username!!
        val password = GovernorConfig.getConfig(context).password!!

        val authenticatedService = ApiClientFactory.createAuthenticatedService(context, AuthApi::class.java, username, password)

        // execute() is a blocking call, made on the OkHttp thread that is running authenticate.
        val refreshResponse: retrofit2.Response<AccessToken> = authenticatedService
                .requestToken()
                .execute()

        if (!refreshResponse.isSuccessful()) {
            return null
        }

        val accessToken = refreshResponse.body() ?: return null
        AuthPreferences.saveAccessToken(context, accessToken)

        return response
                .request()
                .newBuilder()
                .header("Authorization", accessToken.tokenType + " " + accessToken.accessToken)
                .build()
    }
}
