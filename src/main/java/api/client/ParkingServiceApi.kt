/*
 * Declares the parking backend's calls, each returning a Single of its response type. Most calls
 * take one request body object, a few take plain values, and some take nothing. The response types
 * shown in this code extend BaseResponse, so the emitted value itself carries ErrorCode and
 * ErrorMessage. A caller has to inspect those fields, and isParkingNotAllowed, even when the
 * Single succeeds.
 */
package api.client

import app.api2.AcceptRgpdResponse
import app.api2.AckResponse
import app.api2.BareResponse
import app.api2.ChangeNotificationStatusResponseContract
import app.api2.ContractsResponse
import app.api2.EmptyResponseContract
import app.api2.EmptyResponseContract2
import app.api2.GetNotificationDetailResponseContract
import app.api2.GetNotificationsResponseContract
import app.api2.ParkingByIdResponse
import app.api2.PurchaseValidationResponse
import app.api2.ResponseGetSibsContract
import app.api2.ResponseGetWheelSettingsContract
import app.api2.ResponseLoginContract
import app.api2.ResponseParkingContract
import app.api2.ResponseParkingDurationDetailContract
import app.api2.ResponseParkingPassContract
import app.api2.ResponseRegisterNifContract
import app.api2.ResponseUpdateVehicleContract
import app.api2.ResponseVehicleContract
import app.api2.ServiceDetailsResponse
import app.api2.SessionsHistoryResponse
import app.api2.UnreadNotificationsResponse
import app.api2.VoidResponse
import app.contract.ChangeNotificationStatusBody
import app.contract.CreateVvmAccountBody
import app.contract.LoginBody
import app.contract.LogoutBody
import app.contract.NotificationDetailBody
import app.contract.ParkingBody
import app.contract.ParkingDurationDetailBody
import app.contract.ParkingPassBody
import app.contract.PurchaseValidationBody
import app.contract.SessionsBody
import app.contract.WelraZoParkByIdBody
import app.contract.WelraZoServiceByIdBody
import app.contract.WheelSettingsBody
import contract.UpdateVehicleBodyContract
import io.reactivex.Single

/**
 * The parking backend as the repositories call it; ParkingServiceApiClient sends each call to
 * the Retrofit LorveRio.
 */
interface ParkingServiceApi {
    /**
     * Login sends username, password, system code and Firebase registration together in one
     * LoginBody.
     */
    fun login(body: LoginBody): Single<ResponseLoginContract>
    /**
     * AckResponse holds only the error fields, so those fields are all there is to inspect after
     * logout.
     */
    fun logout(body: LogoutBody): Single<AckResponse>
    /**
     * Takes the email as a plain string rather than a body object.
     */
    fun recoverPassword(email: String): Single<EmptyResponseContract2>
    /**
     * ParkingServiceApiClient wraps both passwords in a ChangePasswordBody. The answer is a
     * BareResponse with only the error fields.
     */
    fun changePassword(oldPassword: String, newPassword: String): Single<BareResponse>
    /**
     * The version is an integer, not a version name string.
     */
    fun validateVersion(system: String, version: Int): Single<EmptyResponseContract>
    fun getTokenByFiscalNumber(fiscalNumber: String): Single<ResponseRegisterNifContract>
    /**
     * Answers with VoidResponse, which has only the error fields. The body needs the SIBS
     * reference, the contract number and the alias, none of them null.
     */
    fun activateContract(body: CreateVvmAccountBody): Single<VoidResponse>
    /**
     * Sends no body, and AcceptRgpdResponse carries only the error fields.
     */
    fun updateRgpd(): Single<AcceptRgpdResponse>
    /**
     * The contracts list is null when the response has no Contracts key.
     */
    fun getContracts(): Single<ContractsResponse>
    fun getSibs(): Single<ResponseGetSibsContract>
    fun getVehicles(): Single<ResponseVehicleContract>
    fun updateVehicle(body: UpdateVehicleBodyContract): Single<ResponseUpdateVehicleContract>
    /**
     * The wheel settings request needs the polygon, while the plate, session and coordinates are
     * optional. getWheelValue instead sends a cost and a charged duration for a polygon.
     */
    fun getWheelSettings(body: WheelSettingsBody): Single<ResponseGetWheelSettingsContract>
    fun getWheelValue(body: ParkingDurationDetailBody): Single<ResponseParkingDurationDetailContract>
    fun createVvmAccountFromValidation(body: PurchaseValidationBody): Single<PurchaseValidationResponse>
    /**
     * ParkingBody carries an EndParking flag and an optional ParkingSessionId alongside cost,
     * duration and position.
     */
    fun parkVehicle(body: ParkingBody): Single<ResponseParkingContract>
    fun getParkingPass(body: ParkingPassBody): Single<ResponseParkingPassContract>
    fun getSessions(body: SessionsBody): Single<SessionsHistoryResponse>
    fun getWelraZoParkById(body: WelraZoParkByIdBody): Single<ParkingByIdResponse>
    fun getParkingServiceById(body: WelraZoServiceByIdBody): Single<ServiceDetailsResponse>
    fun getNotifications(): Single<GetNotificationsResponseContract>
    /**
     * totalUnreadNotifications is nullable, so a missing key gives null, not zero.
     */
    fun getUnreadNotifications(): Single<UnreadNotificationsResponse>
    fun changeNotificationStatus(body: ChangeNotificationStatusBody): Single<ChangeNotificationStatusResponseContract>
    fun getNotificationDetail(body: NotificationDetailBody): Single<GetNotificationDetailResponseContract>
}
