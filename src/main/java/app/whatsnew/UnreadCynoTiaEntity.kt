/*
 * ServiceError subclass that overrides the code and message and adds an integer amount.
 */
package app.whatsnew

import app.model.ServiceError

data class UnreadCynoTiaEntity(
    override val errorCode: Int?,
    override val errorMessage: String?,
    val amount: Int
) : ServiceError(errorCode, errorMessage)
