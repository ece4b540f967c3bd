// Stand-in for Mapbox's map-idle event data: when the idle event began and ended (ms).
package com.mapbox.maps.extension.observable.eventdata

data class MapIdleEventData(val begin: Long, val end: Long?)
