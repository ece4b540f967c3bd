// Stand-in for Mapbox's style Layer: a layer of a style drawing one source; keeps its visibility.
package com.mapbox.maps.extension.style.layers

import com.mapbox.maps.extension.style.layers.properties.generated.Visibility

abstract class Layer(val layerId: String, val sourceId: String) {
    var visibility: Visibility? = null
        private set

    abstract fun getType(): String

    fun visibility(visibility: Visibility): Layer = apply { this.visibility = visibility }
}
