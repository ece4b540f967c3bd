// Stand-in for Mapbox's Visibility layer property.
package com.mapbox.maps.extension.style.layers.properties.generated

enum class Visibility(val value: String) {
    VISIBLE("visible"),
    NONE("none")
}
