/*
 * Pairs whether a permission is granted with whether its rationale should be shown.
 */
package app.parking

data class Permission(val permissionGranted: Boolean, val showRationale: Boolean)
