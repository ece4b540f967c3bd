/*
 * Service response carrying a plate and a private nullable flag, plus the ServiceError code and
 * message.
 */
package app.vehicle.response

import app.model.ServiceError

class VehicleDetailsResponse(
  private val flag: Boolean?,
  val plate: String?,
  code: Int?,
  message: String?
) : ServiceError(code, message)
