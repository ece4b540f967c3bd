// Stand-in for Mapbox's map-idle listener.
package com.mapbox.maps.plugin.delegates.listeners

import com.mapbox.maps.extension.observable.eventdata.MapIdleEventData

fun interface OnMapIdleListener {
    fun onMapIdle(eventData: MapIdleEventData)
}
