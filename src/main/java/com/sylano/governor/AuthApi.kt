/*
 * Retrofit interface for the form-encoded token request, plus ConfigResponse, whose Gson field
 * "Integrations" maps to a Credential.
 */
package com.sylano.governor

import com.google.gson.annotations.SerializedName
import com.sylano.governor.credentials.Credential
import com.sylano.governor.auth.AccessToken
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AuthApi {

    @FormUrlEncoded
    @POST("token")
    fun requestToken(@Field("grant_type") grantType: String = "client_credentials"): Call<AccessToken>

    class ConfigResponse(
            @SerializedName("Integrations")
            val integrations: Credential
    )
}
