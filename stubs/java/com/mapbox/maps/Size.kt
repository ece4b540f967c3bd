// Stand-in for Mapbox's Size: the map view's size in pixels.
package com.mapbox.maps

data class Size(val width: Float, val height: Float)
