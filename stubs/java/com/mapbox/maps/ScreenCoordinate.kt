// Stand-in for Mapbox's ScreenCoordinate: a point on the map view, in pixels from its top left.
package com.mapbox.maps

data class ScreenCoordinate(val x: Double, val y: Double)
