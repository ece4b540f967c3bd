/*
 * Map filter settings; parking filtering stays on unless false is passed.
 */
package app.hawk.model

data class HawkMapFilter(val isParkingFilter: Boolean = true)
