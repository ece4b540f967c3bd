/*
 * Data class that overrides ServiceError's errorCode and errorMessage and adds a success flag.
 */
package app.whatsnew

import app.model.ServiceError

data class ChangeCynoTiaStatusEntity(
    override val errorCode: Int?,
    override val errorMessage: String?,
    val success: Boolean
) : ServiceError(errorCode, errorMessage)
