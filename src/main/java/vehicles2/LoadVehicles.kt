/*
 * Carries a vehicle load request: a refresh flag, an all-vehicles flag and an optional query.
 */
package vehicles2

data class LoadVehicles(val isRefresh: Boolean, val allVehicles: Boolean, val query: String?)
