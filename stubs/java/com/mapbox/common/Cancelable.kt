// Stand-in for Mapbox common's Cancelable: cancels a pending operation.
package com.mapbox.common

fun interface Cancelable {
    fun cancel()
}
