package com.sylano.geotracking

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import android.util.Log
import com.sylano.geotracking.api.IntegrationApi
import com.sylano.geotracking.preferences.SdkPreferences
import com.sylano.geotracking.sink.LocationSink
import com.sylano.governor.ApiClientFactory
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * Starts and stops geotracking: start stores the user, turns the boot restart on, fetches the
 * integrations config and then sends each location fix to the configured stream.
 */
object TrackingManager {

    private const val TAG = "TrackingManager"
    private var listener: LocationListener? = null

    @JvmStatic
    fun start(context: Context, userId: String) {
        val appContext = context.applicationContext
        SdkPreferences.saveUserId(appContext, userId)
        SdkPreferences.setOnStartup(appContext, true)
        try {
            ApiClientFactory.createService(appContext, IntegrationApi::class.java, true)
                    .getIntegrations()
                    .subscribeOn(Schedulers.io())
                    .subscribe({ config ->
                        SdkPreferences.saveIntegrations(appContext, config)
                        requestLocationUpdates(appContext, userId)
                    }, { e -> Log.w(TAG, "integrations not fetched", e) })
        } catch (e: Exception) {
            // Without stored credentials tracking stays off.
            Log.w(TAG, "tracking not started", e)
        }
    }

    @JvmStatic
    fun stop(context: Context) {
        val appContext = context.applicationContext
        synchronized(this) {
            listener?.let { locationManager(appContext).removeUpdates(it) }
            listener = null
        }
        SdkPreferences.setOnStartup(appContext, false)
    }

    private fun requestLocationUpdates(context: Context, userId: String) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "no location permission")
            return
        }
        val integrations = SdkPreferences.getIntegrations(context).integrations
        val sink = LocationSink(integrations.kinesisStreamGeotracking, integrations.kinesisPoolId)
        val newListener = LocationListener { location: Location ->
            sink.save(JSONObject()
                    .put("user_id", userId)
                    .put("latitude", location.latitude)
                    .put("longitude", location.longitude)
                    .put("accuracy", location.accuracy.toDouble())
                    .put("time", location.time)
                    .toString())
        }
        synchronized(this) {
            listener?.let { locationManager(context).removeUpdates(it) }
            listener = newListener
            locationManager(context).requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000L, 50f, newListener, Looper.getMainLooper())
        }
    }

    private fun locationManager(context: Context) =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
}
