package config

/**
 * Zoom levels of the map that are not in the remote settings.
 */
object ZoomConfig {
    // Below this zoom the parking pin and information are hidden.
    const val markersMinZoom: Double = 14.0
}
