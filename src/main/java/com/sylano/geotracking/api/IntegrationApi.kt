package com.sylano.geotracking.api

import com.sylano.governor.AuthApi
import io.a.i
import retrofit2.b.f_2
import retrofit2.http.Headers

interface IntegrationApi {
    /**
     * Every request sends the fixed Platform header; the path placeholders are part of the literal
     * route string.
     */
    @Headers("Platform: app")
    @f_2(a = "_api/v1/Integrations/{provider}/{item}")
    fun getIntegrations(): i<AuthApi.ConfigResponse>
}
