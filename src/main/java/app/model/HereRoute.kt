/*
 * Holds a route's distance and duration, both as whole integers.
 */
package app.model

data class HereRoute(
    val distance: Int,
    val duration: Int
)
