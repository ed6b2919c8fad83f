/*
 * Picks one provider credential from a Base64-encoded JSON array. loadCredential reads the encoded
 * key from an asset named after the environment string from AuthPreferences, or else from a stored
 * preference value whose substituted characters it restores. It decodes the key, parses it with
 * Gson into ProviderEntry objects, and selects one by stream name.
 */
package com.sylano.governor.credentials

import android.content.Context
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.sylano.governor.AuthPreferences
import com.sylano.governor.credentials.model.ProviderEntry
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Locale

open class Credential(
        @SerializedName("kinesis_stream_geotracking") open val kinesisStreamGeotracking: String,

        @SerializedName("kinesis_pool_id") open val kinesisPoolId: String,

        @SerializedName("provider") open val provider: String
) {


    companion object {

        @JvmStatic
        fun loadCredential(context: Context, kinesisStream: String?): ProviderEntry {
            val env: String = AuthPreferences.getEnvironment(context)
            // An asset at the assets root whose name equals the environment string takes priority;
            // only its first line is read, so the key must sit on one line.
            val rawApiKey: String = if (context.assets.list("").contains(env)) {
                BufferedReader(InputStreamReader(context.assets.open(env))).readLine()
            } else {
                // Restores the substituted characters of the stored key
                val painting = arrayOf("a", "C", "z", "J")
                val mask = arrayOf("?", ";", "!", "<")
                AuthPreferences.getColorHexConfig(context)
                        .replace(mask[0], painting[3])
                        .replace(mask[1], painting[0])
                        .replace(mask[2], painting[1])
                        .replace(mask[3], painting[2])
            }

            val credentialsJson = String(Base64.decode(rawApiKey, Base64.DEFAULT), Charsets.UTF_8)
            val credentialsArray = Gson().fromJson(credentialsJson, Array<ProviderEntry>::class.java)
            val credentialList = credentialsArray.toList()
            // The exact-match check gates the lookup, but the lookup ignores case, so it returns
            // the first case-insensitive match, which may come before the exact one.
            if (kinesisStream != null && credentialList.any { it.kinesisStream == kinesisStream }) {
                val channelCredential = credentialList.firstOrNull {
                    (it.kinesisStream.lowercase(Locale.getDefault()) == kinesisStream.lowercase(Locale.getDefault()))
                }
                if (channelCredential != null) {
                    return channelCredential
                }
            }
            // With no stream given or no exact match, the first entry is returned; an empty array
            // makes first() throw NoSuchElementException.
            return credentialList.first()
        }
    }
}
