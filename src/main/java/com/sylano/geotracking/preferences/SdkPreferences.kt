/*
 * Stores the geotracking user id, the integration settings and the start-on-boot flag in one
 * private SharedPreferences file, and reads them back with empty or false defaults.
 * saveIntegrations flattens a ConfigResponse into three string keys, and getIntegrations builds a
 * new ConfigResponse from those keys, so a round trip keeps only those three values. Every write
 * uses apply(), which updates memory at once and commits to disk in the background.
 */
package com.sylano.geotracking.preferences

import android.content.Context
import com.sylano.governor.AuthApi
import com.sylano.governor.credentials.Credential

object SdkPreferences {

    private const val PREFERENCES_NAME = "com.sylano.geotracking.SDKPREFERENCES"

    @JvmStatic
    fun saveUserId(context: Context, userId: String) {
        val editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
        editor.putString("user_id", userId)
        editor.apply()
    }

    /**
     * Returns an empty string when no id has been saved, which is what BootReceiver checks for.
     */
    @JvmStatic
    fun getUserId(context: Context): String =
            context
                    .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                    .getString("user_id", "")

    @JvmStatic
    fun saveIntegrations(context: Context, config: AuthApi.ConfigResponse) {
        val editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
        editor.putString("stream", config.integrations.kinesisStreamGeotracking)
        editor.putString("pool_id", config.integrations.kinesisPoolId)
        editor.putString("provider", config.integrations.provider)
        editor.apply()
    }

    /**
     * When nothing has been saved, each of the three fields comes back as an empty string rather
     * than null.
     */
    @JvmStatic
    fun getIntegrations(context: Context): AuthApi.ConfigResponse {
        val sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        val stream = sharedPreferences.getString("stream", "")
        val poolId = sharedPreferences.getString("pool_id", "")
        val provider = sharedPreferences.getString("provider", "")
        val credential = Credential(stream, poolId, provider)
        return AuthApi.ConfigResponse(credential)
    }

    @JvmStatic
    fun setOnStartup(context: Context, onStartup: Boolean) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putBoolean("on_startup", onStartup).apply()
    }

    @JvmStatic
    fun isOnStartup(context: Context): Boolean {
        val prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        return prefs.getBoolean("on_startup", false)
    }
}
