// Stand-in for Mapbox's gesture listeners: map click and map move.
package com.mapbox.maps.plugin.gestures

import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.geojson.Point

fun interface OnMapClickListener {
    /** Returns true when the click is consumed, so later listeners don't get it. */
    fun onMapClick(point: Point): Boolean
}

interface OnMoveListener {
    fun onMoveBegin(detector: MoveGestureDetector)

    /** Returns true when the move is consumed, so the map doesn't pan for it. */
    fun onMove(detector: MoveGestureDetector): Boolean

    fun onMoveEnd(detector: MoveGestureDetector)
}
