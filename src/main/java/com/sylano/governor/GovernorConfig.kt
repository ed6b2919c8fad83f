/*
 * Loads the Credential for the stored country code on every call, and passes colour config saves
 * on to AuthPreferences.
 */
package com.sylano.governor

import android.content.Context
import com.sylano.governor.credentials.Credential

object GovernorConfig {

    fun getConfig(context: Context) = Credential.loadCredential(context, AuthPreferences.getCountryCode(context))

    @JvmStatic
    fun saveColorHexConfig(context: Context, keys: String) = AuthPreferences.saveColorHexConfig(context, keys)

}
