package com.sylano.governor.credentials.model

import com.google.gson.annotations.SerializedName

/**
 * One entry of the stored credential array. [kinesisStream] is the lookup key that
 * Credential.loadCredential compares with the stored country code; [environment] is the fallback
 * base URL.
 */
class ProviderEntry(
        @SerializedName("kinesis_stream") val kinesisStream: String,
        @SerializedName("base_url") val baseUrl: String,
        @SerializedName("path") val path: String,
        @SerializedName("environment") val environment: String,
        @SerializedName("username") val username: String?,
        @SerializedName("password") val password: String?
)
