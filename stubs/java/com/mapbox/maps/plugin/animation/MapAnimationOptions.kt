// Stand-in for Mapbox's MapAnimationOptions: duration and listener of a camera animation.
package com.mapbox.maps.plugin.animation

import android.animation.Animator

class MapAnimationOptions private constructor(
    val duration: Long?,
    val animatorListener: Animator.AnimatorListener?
) {
    /**
     * Mapbox's builder also sets owner, start delay and interpolator; this one doesn't.
     */
    class Builder {
        private var duration: Long? = null
        private var animatorListener: Animator.AnimatorListener? = null

        fun duration(duration: Long) = apply { this.duration = duration }
        fun animatorListener(listener: Animator.AnimatorListener) = apply { this.animatorListener = listener }
        fun build() = MapAnimationOptions(duration, animatorListener)
    }
}
