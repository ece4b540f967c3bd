// Stand-in for Mapbox common's compat LocationEngineRequest: how often and how precisely to ask for fixes.
package com.mapbox.common.location.compat

class LocationEngineRequest private constructor(
    val interval: Long,
    val fastestInterval: Long,
    val priority: Int,
    val displacement: Float,
    val maxWaitTime: Long
) {
    class Builder(private val interval: Long) {
        private var fastestInterval = 0L
        private var priority = 0
        private var displacement = 0f
        private var maxWaitTime = 0L

        fun setFastestInterval(value: Long) = apply { fastestInterval = value }
        fun setPriority(value: Int) = apply { priority = value }
        fun setDisplacement(value: Float) = apply { displacement = value }
        fun setMaxWaitTime(value: Long) = apply { maxWaitTime = value }
        fun build() = LocationEngineRequest(interval, fastestInterval, priority, displacement, maxWaitTime)
    }
}
