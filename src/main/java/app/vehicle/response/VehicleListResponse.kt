/*
 * Service response carrying a list of vehicles, plus the ServiceError code and message.
 */
package app.vehicle.response

import app.model.ServiceError
import app.vehicle.Vehicle

class VehicleListResponse(
  val vehicles: List<Vehicle>,
  code: Int?,
  message: String?
) : ServiceError(code, message)
