/*
 * Reads and writes governor SharedPreferences across two files: the access token and its type go
 * in one, and the country code, environment and colour config go in "sylano_governor".
 */
package com.sylano.governor

import android.content.Context
import com.sylano.governor.environment.Environments
import com.sylano.governor.auth.AccessToken

object AuthPreferences {

    /**
     * The token lives in its own preference file, separate from "sylano_governor". apply() writes
     * asynchronously, so a read straight after sees the new value in memory.
     */
    @JvmStatic
    fun saveAccessToken(context: Context, accessToken: AccessToken) {
        val editor = context.getSharedPreferences("com.sylano.governor.PREFERENCES", Context.MODE_PRIVATE).edit()
        editor.putString("access_token", accessToken.accessToken)
        editor.putString("token_type", accessToken.tokenType)
        editor.apply()
    }

    /**
     * Returns an empty string until saveAccessToken has run.
     */
    @JvmStatic
    fun getAccessToken(context: Context): String =
            context
                    .getSharedPreferences("com.sylano.governor.PREFERENCES", Context.MODE_PRIVATE)
                    .getString("access_token", "")

    @JvmStatic
    fun getTokenType(context: Context): String =
            context
                    .getSharedPreferences("com.sylano.governor.PREFERENCES", Context.MODE_PRIVATE)
                    .getString("token_type", "")

    /**
     * The country code decides which Credential GovernorConfig loads; this object only reads it
     * and never writes it.
     */
    @JvmStatic
    fun getCountryCode(context: Context)
            = context.getSharedPreferences("sylano_governor", Context.MODE_PRIVATE).getString("COUNTRY_CODE_KEY", "")

    /**
     * Falls back to the PRO environment's file name when no environment is stored.
     */
    @JvmStatic
    fun getEnvironment(context: Context): String
            = context.getSharedPreferences("sylano_governor", Context.MODE_PRIVATE).getString("ENVIRONMENT_KEY", Environments.PRO.fileName)

    @JvmStatic
    fun saveColorHexConfig(context: Context, keys: String) {
        context.getSharedPreferences("sylano_governor", Context.MODE_PRIVATE).edit().putString("color_hex_config", keys).apply()
    }

    /**
     * Unlike the other getters here, it returns null when no colour config has been saved.
     */
    @JvmStatic
    fun getColorHexConfig(context: Context)
            = context.getSharedPreferences("sylano_governor", Context.MODE_PRIVATE).getString("color_hex_config", null)
}
