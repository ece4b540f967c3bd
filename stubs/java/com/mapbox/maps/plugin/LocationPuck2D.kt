// Stand-in for Mapbox's 2D location puck: the images and scale of the user's puck (not drawn).
package com.mapbox.maps.plugin

import android.graphics.drawable.Drawable

data class LocationPuck2D(
    val topImage: Drawable? = null,
    val bearingImage: Drawable? = null,
    val shadowImage: Drawable? = null,
    val scaleExpression: String? = null
)
