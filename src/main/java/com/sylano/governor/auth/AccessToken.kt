package com.sylano.governor.auth

import com.google.gson.annotations.SerializedName

/**
 * The token endpoint's answer, kept by AuthPreferences.saveAccessToken.
 */
class AccessToken(
        @SerializedName("access_token") val accessToken: String,
        @SerializedName("token_type") val tokenType: String
)
