/*
 * Gives the app's account and session calls two kinds of backing. Network methods call
 * ParkingServiceApi and map each response into an app error-style type, copying errorCode,
 * errorMessage and any list fields. Session methods read or rewrite localRep.userSession inside
 * Single.create or Completable.create, so storage is accessed only when a subscriber subscribes,
 * not when the method is called.
 */
package app.repository2

import app.api.LorveRio
import app.apierror.ActionApiError
import app.apierror.ConflictApiError
import app.apierror.InvalidInputApiError
import app.apierror.ServerErrorApiError
import app.apierror.ValidationApiError
import app.apierror.WarningsApiError
import login.LoginData
import api.client.ParkingServiceApi
import app.contract.CreateVvmAccountBody
import app.validation.FieldError
import app.validation.FieldWarning
import io.reactivex.Completable
import io.reactivex.Single
import app.model.AccountData
import app.network2.SessionStore
import ui.AppStorage

/**
 * Implements LorveRio by handing each call to the network client or to session data held in
 * local storage, then rewrapping the result in the app's own types.
 */
class UserRepositoryImpl constructor(
    private val networkRepository: ParkingServiceApi,
    private val localRep: AppStorage,
    private val session: SessionStore
) : LorveRio {

    /**
     * The result pairs the nif passed in with the phone, email and error fields of the response.
     */
    override fun getParkingZone(nif: String): Single<ActionApiError> {
        return networkRepository.getTokenByFiscalNumber(nif)
            .map { ActionApiError(nif, it.phoneNumber, it.email, it.errorCode, it.errorMessage) }
    }

    /**
     * A null contracts list stays null because of the safe call. Otherwise each contract becomes
     * FieldError(value, label), keeping the response order.
     */
    override fun getVehicleList(): Single<ValidationApiError> {
        return networkRepository.getContracts()
            .map { response ->
                ValidationApiError(
                    response.errorCode,
                    response.errorMessage,
                    response.contracts?.map { FieldError(it.value, it.label) }
                )
            }
    }

    /**
     * This follows the same pattern as getVehicleList. A null sibsList stays null, and each entry
     * becomes FieldWarning(reference, licensePlate).
     */
    override fun getTariffList(): Single<WarningsApiError> {
        return networkRepository.getSibs()
            .map { response ->
                WarningsApiError(
                    response.errorCode,
                    response.errorMessage,
                    response.sibsList?.map { FieldWarning(it.reference, it.licensePlate) }
                )
            }
    }

    override fun getReceipt(
        sibsRef: String,
        alias: String,
        contractNumber: String
    ): Single<ServerErrorApiError> {

        // The body takes its arguments in the order sibsRef, contractNumber, alias, which differs
        // from this method's parameter order.
        return networkRepository.activateContract(
            CreateVvmAccountBody(sibsRef, contractNumber, alias)
        ).map { ServerErrorApiError(it.errorCode, it.errorMessage) }

    }

    override fun getSessionSummary(
        oldPassword: String,
        newPassword: String
    ): Single<InvalidInputApiError> =
        networkRepository.changePassword(oldPassword, newPassword).map { InvalidInputApiError(it.errorCode, it.errorMessage) }

    override fun getSessionHistory(
        email: String
    ): Single<ConflictApiError> =
        networkRepository.recoverPassword(email).map { ConflictApiError(it.errorCode, it.errorMessage) }

    override fun getParkingStatus(): Single<LoginData> {

        // Both storage reads run before the disposed check, so they happen even when the result is
        // then discarded.
        return Single.create { emitter ->

            val token = localRep.userToken
            val userSession = localRep.userSession

            // skip when the subscriber is already disposed
            if (emitter.isDisposed()) return@create

            // userIAI is passed twice, once converted with toString() and once as stored.
            emitter.onSuccess(
                LoginData (
                    token,
                    userSession.mapBoxUrl,
                    userSession.darkMapBoxUrl,
                    userSession.userFullname,
                    userSession.userIAI.toString(),
                    userSession.parkingAccountId,
                    userSession.username,
                    userSession.password,
                    userSession.firebaseToken,
                    userSession.userIAI,
                )
            )
        }
    }

    override fun getVehicleDetails(
        newPassword: String
    ): Completable {

        return Completable.create { emitter ->
            val userSession = localRep.userSession
            // copy changes only password and keeps the other fields from the session read just
            // above. Completion is signalled only after the write.
            localRep.userSession = userSession.copy(
                password = newPassword,
            )
            emitter.onComplete()
        }

    }

    override fun getPaymentMethods(): Single<AccountData> {
        // This reads the current session on each subscription and exposes only the account, full
        // name and username.
        return Single.create { emitter ->

            val userSession = localRep.userSession

            emitter.onSuccess(
                AccountData (
                    userSession.userAccount,
                    userSession.userFullname,
                    userSession.username,
                )
            )
        }
    }

}
