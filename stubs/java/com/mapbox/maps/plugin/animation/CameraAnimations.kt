// Stand-in for Mapbox's camera animation helpers: easeTo on the map.
package com.mapbox.maps.plugin.animation

import com.mapbox.common.Cancelable
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapboxMap

fun MapboxMap.easeTo(cameraOptions: CameraOptions, animationOptions: MapAnimationOptions? = null): Cancelable =
    easeCamera(cameraOptions, animationOptions)

object CameraAnimationsUtils {
    @JvmStatic
    @JvmOverloads
    fun easeTo(
        mapboxMap: MapboxMap,
        cameraOptions: CameraOptions,
        animationOptions: MapAnimationOptions? = null
    ): Cancelable = mapboxMap.easeTo(cameraOptions, animationOptions)
}
