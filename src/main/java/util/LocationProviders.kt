package util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat

/**
 * Location provider state read by VVELocationReceiver, and the fix request it makes when they
 * change while the app is in the foreground.
 */
object LocationProviders {

    private fun locationManager(context: Context) =
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    fun isNetworkEnabled(context: Context): Boolean =
        locationManager(context).isProviderEnabled(LocationManager.NETWORK_PROVIDER)

    fun isGpsEnabled(context: Context): Boolean =
        locationManager(context).isProviderEnabled(LocationManager.GPS_PROVIDER)

    fun hasCoarseLocationPermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

    /**
     * Asks each enabled provider for one fresh fix, so the last known location is current again.
     * Without the location permission nothing is requested.
     */
    @SuppressLint("MissingPermission")
    fun requestLocationUpdates(context: Context) {
        if (!hasCoarseLocationPermission(context)) return
        val manager = locationManager(context)
        for (provider in listOf(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER)) {
            if (manager.isProviderEnabled(provider)) {
                manager.requestSingleUpdate(provider, LocationListener { }, Looper.getMainLooper())
            }
        }
    }
}
