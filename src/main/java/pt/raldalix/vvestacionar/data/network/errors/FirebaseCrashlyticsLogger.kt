/*
 * Turns a failed server call into a Crashlytics report. reportServerError joins the endpoint, the
 * request body and the error response into one block of text. It then picks a reporter class by
 * the numeric code. Each reporter wraps that text in the nested ServerException and records it,
 * and a code with no matching branch is recorded directly.
 */
package pt.raldalix.vvestacionar.data.network.errors

import app.api2.BaseResponse
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson

object FirebaseCrashlyticsLogger {

    // Each server error code is reported through its own class, so Crashlytics groups them apart.
    public fun <T : BaseResponse> reportServerError(endpoint: String, body: Any?, code: Int, errorResponse: T) {
        val gson = Gson()
        // The sections are separated by two newlines. A String body is used as it is, a null body
        // becomes "{}", and any other body is serialized by Gson. For example, endpoint "login"
        // with a null body gives "login", a blank line, "{}", a blank line, then the response as
        // JSON.
        val message = endpoint + "\n\n" + when (body) {
            is String -> body
            else -> if (body == null) "{}" else gson.toJson(body)
        } + "\n\n" + gson.toJson(errorResponse)
        // Codes -1 to -23 and -999 each have a branch. Any other code, including zero and positive
        // values, falls through to else and is still recorded.
        when (code) {
            -23 -> ExtendNotAllowed().reportError(message)
            -22 -> ConfigurationInvalid().reportError(message)
            -21 -> GpsNeeded().reportError(message)
            -20 -> Unknown().reportError(message)
            -19 -> VersionWillBeUnsupported().reportError(message)
            -18 -> UnsupportedVersion().reportError(message)
            -17 -> ProcessingVVAccess().reportError(message)
            -16 -> NoValidSession().reportError(message)
            -15 -> NoEstacionarServiceAvailable().reportError(message)
            -14 -> ErrorInParking().reportError(message)
            -13 -> NoTariffFound().reportError(message)
            -12 -> ActivePassParking().reportError(message)
            -11 -> ActiveShortDurationParking().reportError(message)
            -10 -> MandatoryPolygon().reportError(message)
            -9 -> InvalidPlate().reportError(message)
            -8 -> PlateRegistered().reportError(message)
            -7 -> CommunicationProblem().reportError(message)
            -6 -> InvalidToken().reportError(message)
            -5 -> Blacklisted().reportError(message)
            -4 -> NoRGPDAccepted().reportError(message)
            -3 -> NoVVMAccount().reportError(message)
            -2 -> TokenExpired().reportError(message)
            -1 -> InvalidCredentials().reportError(message)
            -999 -> InternalError().reportError(message)
            else -> FirebaseCrashlytics.getInstance().recordException(ServerException(message))
        }
    }

    /**
     * A plain Throwable subclass that carries only the composed message. Every reporter in this
     * package records this type.
     */
    class ServerException(message: String) : Throwable(message)
}
