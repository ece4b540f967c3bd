/*
 * Converts a Mapbox camera state into an Android Location that carries only the camera center's
 * latitude and longitude.
 */
package app.parking

import android.location.Location
import com.mapbox.maps.CameraState

fun CameraState.toLocation():  Location {
    val locationFromLink = Location("")
    locationFromLink.latitude = this.center.latitude()
    locationFromLink.longitude = this.center.longitude()
    return locationFromLink

}
