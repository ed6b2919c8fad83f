/*
 * Declares a Retrofit GET call, sent with a Platform header, that emits integration settings as a
 * ConfigResponse Single.
 */
package com.sylano.geotracking.api

import com.sylano.governor.AuthApi
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Headers

interface IntegrationApi {
    @Headers("Platform: app")
    @GET("_api/v1/Integrations/{provider}/{item}")
    fun getIntegrations(): Single<AuthApi.ConfigResponse>
}
