package vehicles2

import app.vehicle.Vehicle

/**
 * Request to set a vehicle as favorite
 */
data class SetFavoriteVehicle(val vehicle: Vehicle, val filter: String?)
