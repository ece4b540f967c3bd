/*
 * Declares one synchronous call that returns configuration as a DeviceData value.
 */
package app.config

import app.model.DeviceData

interface RemoteConfigProvider {
    fun getRemoteConfig(): DeviceData
}
