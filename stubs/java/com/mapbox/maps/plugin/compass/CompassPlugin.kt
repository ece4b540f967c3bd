// Stand-in for Mapbox's compass plugin: the compass widget is not drawn; keeps its enabled flag.
package com.mapbox.maps.plugin.compass

import com.mapbox.maps.MapView

class CompassPlugin internal constructor() {
    var enabled = true
}

val MapView.compass: CompassPlugin get() = compassPlugin
