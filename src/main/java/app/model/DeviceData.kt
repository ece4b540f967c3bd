/*
 * Groups a device identifier with its system name and version string.
 */
package app.model

data class DeviceData(
    val deviceId: String,
    val system: String,
    val version: String
)
