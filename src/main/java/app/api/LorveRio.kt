/*
 * Declares the parking backend calls as RxJava types. Each Single delivers one typed result or an
 * error, and the Completable call reports only success or failure. Callers subscribe to start the
 * request and handle errors in the stream.
 */
package app.api

import app.apierror.ActionApiError
import app.apierror.ConflictApiError
import app.apierror.InvalidInputApiError
import app.apierror.ServerErrorApiError
import app.apierror.ValidationApiError
import app.apierror.WarningsApiError
import app.model.AccountData
import login.LoginData
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Interface representing the systems parking API
 */
interface LorveRio {

    fun getParkingZone(zoneId: String): Single<ActionApiError>

    fun getParkingStatus(): Single<LoginData>

    fun getVehicleList(): Single<ValidationApiError>

    /**
     * Returns Completable, so a subscriber learns only whether the call finished or failed and
     * gets no vehicle value back.
     */
    fun getVehicleDetails(vehicleId: String): Completable

    fun getTariffList(): Single<WarningsApiError>

    fun getPaymentMethods(): Single<AccountData>

    /**
     * All three identifiers are plain Strings, so callers must pass them already formatted as the
     * backend expects.
     */
    fun getReceipt(sessionId: String, parkingZone: String, parkingNumber: String): Single<ServerErrorApiError>

    fun getSessionSummary(sessionId: String, locale: String): Single<InvalidInputApiError>

    /**
     * The start time is passed as a String, so the caller converts the millisecond value to text
     * before calling.
     */
    fun getSessionHistory(dateFromMillis: String): Single<ConflictApiError>

}
