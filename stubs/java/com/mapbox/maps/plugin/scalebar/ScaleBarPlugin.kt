// Stand-in for Mapbox's scale bar plugin: the scale bar is not drawn; keeps its settings.
package com.mapbox.maps.plugin.scalebar

import com.mapbox.maps.MapView

class ScaleBarSettings(var enabled: Boolean = true)

class ScaleBarPlugin internal constructor() {
    private val settings = ScaleBarSettings()

    var enabled: Boolean
        get() = settings.enabled
        set(value) {
            settings.enabled = value
        }

    fun updateSettings(block: ScaleBarSettings.() -> Unit) {
        settings.block()
    }
}

val MapView.scalebar: ScaleBarPlugin get() = scaleBarPlugin
