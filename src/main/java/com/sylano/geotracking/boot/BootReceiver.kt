/*
 * On device boot, restarts tracking for the stored user, but only when a user id has been saved
 * and the start-on-startup flag is set.
 */
package com.sylano.geotracking.boot

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.sylano.geotracking.TrackingManager
import com.sylano.geotracking.preferences.SdkPreferences

class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent?.action == Intent.ACTION_BOOT_COMPLETED) {
            val userId = SdkPreferences.getUserId(context)
            // isOnStartup defaults to false, so a boot never starts tracking until
            // setOnStartup(true) has been called.
            if (userId != "" && SdkPreferences.isOnStartup(context)) {
                TrackingManager.start(context, userId)
            }
        }
    }
}
