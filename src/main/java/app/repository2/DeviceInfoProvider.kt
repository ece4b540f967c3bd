/*
 * Supplies the device description as DeviceData: the secure Android ID, the fixed platform name
 * "Android" and the OS release string, read again on each call.
 */
package app.repository2

import android.content.Context
import android.os.Build
import android.provider.Settings
import app.config.RemoteConfigProvider
import app.model.DeviceData

class DeviceInfoProvider(private val context: Context) : RemoteConfigProvider {
    override fun getRemoteConfig(): DeviceData {
        return DeviceData(
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID),
            "Android",
            Build.VERSION.RELEASE
        )
    }
}
