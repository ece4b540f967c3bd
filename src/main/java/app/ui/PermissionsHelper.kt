package app.ui

import android.content.Context

object PermissionsHelper {

    /**
     * Location, as requestLocationPermissions asks it, and POST_NOTIFICATIONS while it is not yet
     * granted (it is granted below API 33).
     */
    fun requiredPermissions(context: Context): Array<String> =
        if (context.hasNotificationPermission())
            arrayOf(
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION
            )
        else arrayOf(
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.POST_NOTIFICATIONS
        )
}
