/*
 * Turns any Throwable into a user-facing message: an ApiException whose response data carries a
 * message returns it as is, and every other case is reported through ClientUnknownError and mapped
 * to the given string resource.
 */
package app.ui

import android.content.Context
import androidx.annotation.StringRes
import app.exceptions.ApiException
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.data.network.errors.ClientUnknownError

fun Throwable.getErrorMessage(
    context: Context,
    @StringRes defaultErrorMessageResource: Int = R.string.unexpected_error
): String {
    if (this is ApiException) {
        val responseMessage = this.data().message

        return if (responseMessage == null) {
            ClientUnknownError().reportError(this.toString())
            val messageEncodedDecoded = context.getString(defaultErrorMessageResource)
            messageEncodedDecoded
        } else responseMessage
    }

    ClientUnknownError().reportError(this.toString())
    return context.getString(defaultErrorMessageResource)
}
