/*
 * Reacts when network location, GPS or the coarse-location permission changes, and asks
 * LocationProviders for location updates if the app is in the foreground. onReceive accepts the
 * system providers-changed broadcast or a custom check action. The application also calls
 * handleProvidersChanged directly when the process returns to the foreground. The last seen states
 * live in a companion map shared by every receiver instance, so each check is compared with the
 * previous check from any caller.
 */
package pt.raldalix.vvestacionar.receiver

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.LocationManager

import dagger.android.DaggerBroadcastReceiver

import pt.raldalix.vvestacionar.ui.VVEstacionarApplication

import util.LocationProviders

class VVELocationReceiver : DaggerBroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)

        val providersChanged =
            intent.action?.equals(LocationManager.PROVIDERS_CHANGED_ACTION, ignoreCase = true) == true

        if (providersChanged || intent.action?.equals(ACTION_CHECK_PROVIDERS, ignoreCase = true) == true)
            handleProvidersChanged(context)
    }

    companion object {
        private const val ACTION_CHECK_PROVIDERS = "pt.talrezo.clientes.CHECK_PROVIDERS"

        /**
         * Stores the current states when the map is empty or any entry differs, and then reports a
         * change. For example, stored gps=false and current gps=true rewrites all three entries
         * and returns first=true. The second element is true only when both network and GPS are
         * on.
         */
        private fun readProviderStates(context: Context): Pair<Boolean, Boolean> {
            val locationChanged: Boolean
            val network = LocationProviders.isNetworkEnabled(context)
            val gps = LocationProviders.isGpsEnabled(context)
            val coarse = LocationProviders.hasCoarseLocationPermission(context)
            when {
                providerStates.isEmpty() -> {
                    providerStates[LocationManager.NETWORK_PROVIDER] = network
                    providerStates[LocationManager.GPS_PROVIDER] = gps
                    providerStates[Manifest.permission.ACCESS_COARSE_LOCATION] = coarse
                    locationChanged = true
                }
                providerStates[LocationManager.NETWORK_PROVIDER] != network
                        || providerStates[LocationManager.GPS_PROVIDER] != gps
                        || providerStates[Manifest.permission.ACCESS_COARSE_LOCATION] != coarse -> {
                    providerStates[LocationManager.NETWORK_PROVIDER] = network
                    providerStates[LocationManager.GPS_PROVIDER] = gps
                    providerStates[Manifest.permission.ACCESS_COARSE_LOCATION] = coarse
                    locationChanged = true
                }
                else -> locationChanged = false
            }

            val networkAndGpsActive = network && gps
            return Pair(locationChanged, networkAndGpsActive)
        }

        fun handleProvidersChanged(context: Context) {
            // Acts only on a reported change. Clearing the map while in the background makes the
            // foreground call from the application count as a change.
            if (readProviderStates(context).first) {
                if (VVEstacionarApplication.isForeground()) {
                    LocationProviders.requestLocationUpdates(context)
                } else {
                    // Forget the stored states so the next check counts as a change
                    providerStates.clear()
                }
            }
        }

        /**
         * Keyed by the two provider names and the coarse-location permission name.
         */
        private val providerStates = hashMapOf<String, Boolean>()
    }
}
