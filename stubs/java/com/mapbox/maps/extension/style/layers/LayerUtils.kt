// Stand-in for Mapbox's layer helpers on a Style.
package com.mapbox.maps.extension.style.layers

import com.mapbox.maps.Style

fun Style.getLayer(layerId: String): Layer? = layers.firstOrNull { it.layerId == layerId }

fun Style.addLayer(layer: Layer) {
    require(getLayer(layer.layerId) == null) { "Layer ${layer.layerId} already exists" }
    layers.add(layer)
}
