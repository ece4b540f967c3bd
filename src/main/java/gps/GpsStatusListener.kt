/*
 * GpsMonitor calls this with whether location is enabled after each provider change.
 */
package gps

interface GpsStatusListener {
    fun onGpsStatusChanged(enabled: Boolean)
}
