package app.parking.detail

import app.model.ServiceError

/**
 * Details for an welrazo service reference
 */
data class WelraZoServiceDetail(override val errorCode: Int?,
                                  override val errorMessage: String?,
                                  val contacts: List<ContactInfo>,
                                  val description: String,
                                  val descriptives: String,
                                  val imageSourceUrl: String,
                                  val name: String,
                                  val schedule: String,
                                  val websiteURL: String)
    : ServiceError(errorCode,errorMessage)
{

}
