/*
 * Declares the Retrofit service for the parking backend: account, login and password calls,
 * parking purchases and sessions, vehicles, notifications, contracts and settings. Paths with no
 * scheme are resolved against the base URL of the Retrofit instance that creates this service.
 * Each call returns an RxJava Single that performs the request only when subscribed. Request data
 * goes either in a converted @Body object or, for a few calls, in HTTP headers.
 */
package app.network2

import contract.UpdateVehicleBodyContract
import contract.ValidateSessionBodyContract
import io.reactivex.Single
import app.contract.ChangeNotificationStatusBody
import app.contract.ChangePasswordBody
import app.contract.CreateVvmAccountBody
import app.contract.LoginBody
import app.contract.LogoutBody
import app.contract.NotificationDetailBody
import app.contract.WelraZoParkByIdBody
import app.contract.WelraZoServiceByIdBody
import app.contract.ParkingBody
import app.contract.ParkingDurationDetailBody
import app.contract.ParkingPassBody
import app.contract.PurchaseValidationBody
import app.contract.SessionsBody
import app.contract.WheelSettingsBody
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
import app.api2.ServiceDetailsResponse
import app.api2.SessionsHistoryResponse
import app.api2.UnreadNotificationsResponse
import app.api2.ResponseVehicleContract
import app.api2.VoidResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

interface LorveRio {

    //accounts
    @POST("CreateVVMAccount")
    fun createVVMAccount(@Body body: CreateVvmAccountBody): Single<VoidResponse>

    /**
     * Login answers with ResponseLoginContract, while Logout uses its own body type and gets an
     * AckResponse.
     */
    @POST("Login")
    fun login(@Body body: LoginBody): Single<ResponseLoginContract>

    @POST("Logout")
    fun logout(@Body body: LogoutBody): Single<AckResponse>

    /**
     * Email and URL suffix go out as request headers on a GET, not in a body.
     */
    @GET("RecoverPassword")
    fun recoverPassword(
        @Header("Email") email: String,
        @Header("URLSuffix") urlSuffix: String
    ): Single<EmptyResponseContract2>

    @POST("UpdatePassword")
    fun updatePassword(@Body body: ChangePasswordBody): Single<BareResponse>

    /**
     * Posts to whatever URL the caller passes in place of a fixed path; an absolute URL also
     * bypasses the base URL.
     */
    @POST
    fun postPayload(
        @Url validationUrl: String,
        @Body body: ValidateSessionBodyContract
    ): Single<EmptyResponseContract>

    /**
     * The fiscal number is sent as a header, and the call has no body.
     */
    @GET("GetTokenByFiscalNumber")
    fun getTokenByFiscalNumber(
        @Header("FiscalNumber") fiscalNumber: String
    ): Single<ResponseRegisterNifContract>

    //estacionamento
    @POST("PurchaseValidation")
    fun purchaseValidation(@Body body: PurchaseValidationBody): Single<PurchaseValidationResponse>

    //historico de estacionamentos
    @POST("GetSessions")
    fun getSessions(@Body body: SessionsBody): Single<SessionsHistoryResponse>

    /**
     * Takes ParkingDurationDetailBody and returns the duration detail contract from the
     * GetWheelValue path.
     */
    @POST("GetWheelValue")
    fun getWheelValue(@Body body: ParkingDurationDetailBody): Single<ResponseParkingDurationDetailContract>

    //estacionar
    @POST("Parking")
    fun parking(@Body body: ParkingBody): Single<ResponseParkingContract>

    @POST("ParkingPass")
    fun parkingPass(@Body body: ParkingPassBody): Single<ResponseParkingPassContract>

    //veículos
    @GET("GetVehicles")
    fun getVehicles(): Single<ResponseVehicleContract>

    @POST("UpdateVehicle")
    fun updateVehicle(@Body body: UpdateVehicleBodyContract): Single<ResponseUpdateVehicleContract>

    /**
     * Takes no parameters, so the request carries only what the client itself adds.
     */
    @GET("GetNotifications")
    fun getNotifications(): Single<GetNotificationsResponseContract>

    @GET("GetContracts")
    fun getContracts(): Single<ContractsResponse>

    @POST("GetWheelSettings")
    fun getWheelSettings(@Body body: WheelSettingsBody): Single<ResponseGetWheelSettingsContract>

    /**
     * Both by-id lookups here and at GetParkServiceById are POSTs with a body object, with nothing
     * added to the path.
     */
    @POST("GetWelraZoParkById")
    fun getWelraZoParkById(@Body body: WelraZoParkByIdBody): Single<ParkingByIdResponse>

    @GET("GetSibs")
    fun getSibs(): Single<ResponseGetSibsContract>

    @POST("GetParkServiceById")
    fun getParkServiceById(@Body body: WelraZoServiceByIdBody): Single<ServiceDetailsResponse>

    /**
     * A POST with no body parameter, so Retrofit sends it with an empty request body.
     */
    @POST("GetUnreadNotifications")
    fun getUnreadCount(): Single<UnreadNotificationsResponse>

    @POST("ChangeNotificationStatus")
    fun changeNotificationStatus(@Body body: ChangeNotificationStatusBody): Single<ChangeNotificationStatusResponseContract>

    @POST("GetNotificationDetail")
    fun getNotificationDetail(@Body body: NotificationDetailBody): Single<GetNotificationDetailResponseContract>

    /**
     * Also bodyless, so the POST itself is the whole request.
     */
    @POST("UpdateRGPD")
    fun updateRGPD(): Single<AcceptRgpdResponse>
}
