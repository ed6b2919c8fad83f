package com.sylano.governor

import com.google.gson.annotations.SerializedName
import com.sylano.governor.credentials.Credential
import io.a.e.a_2
import retrofit2.Call
import retrofit2.b.e_2
import retrofit2.b.o

interface AuthApi {

    @e_2
    @o(a = "token")
    fun requestToken(): Call<a_2>

    /**
     * The JSON "Integrations" object maps here; SdkPreferences keeps three of its fields.
     */
    class ConfigResponse(
            @SerializedName("Integrations")
            val integrations: Credential
    )
}
