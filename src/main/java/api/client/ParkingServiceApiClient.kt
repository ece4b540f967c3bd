/*
 * Implements ParkingServiceApi by forwarding every call, one to one, to a method of the provider's
 * LorveRio. Several of those methods have other names, such as parkVehicle to parking and
 * createVvmAccountFromValidation to purchaseValidation. No threading, retries or error mapping is
 * added, so each Single comes straight from the underlying call. Only changePassword and
 * validateVersion build a request body here.
 */
package api.client

import app.contract.ChangeNotificationStatusBody
import app.contract.ChangePasswordBody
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
import app.network2.ApiProvider
import contract.UpdateVehicleBodyContract
import contract.ValidateSessionBodyContract

/**
 * Each call goes to the LorveRio of the provider, looked up per call. The version check posts to
 * the provider's baseUrl (the remote config's url_validator).
 */
class ParkingServiceApiClient(private val client: ApiProvider) : ParkingServiceApi {
    /**
     * Because this is a getter, a provider that swaps its LorveRio is picked up by the next call
     * without rebuilding this client.
     */
    private val api get() = client.lorveRio

    override fun login(body: LoginBody) = api.login(body)
    override fun logout(body: LogoutBody) = api.logout(body)
    override fun recoverPassword(email: String) = api.recoverPassword(email, "")
    /**
     * ChangePasswordBody takes the old password first, in the same order as this method's
     * parameters.
     */
    override fun changePassword(oldPassword: String, newPassword: String) = api.updatePassword(ChangePasswordBody(oldPassword, newPassword))
    /**
     * client.baseUrl is read at call time and used as the request URL. The system and version go
     * into a ValidateSessionBodyContract.
     */
    override fun validateVersion(system: String, version: Int) = api.postPayload(client.baseUrl, ValidateSessionBodyContract(system, version))
    override fun getTokenByFiscalNumber(fiscalNumber: String) = api.getTokenByFiscalNumber(fiscalNumber)
    override fun activateContract(body: CreateVvmAccountBody) = api.createVVMAccount(body)
    override fun updateRgpd() = api.updateRGPD()
    override fun getContracts() = api.getContracts()
    override fun getSibs() = api.getSibs()
    override fun getVehicles() = api.getVehicles()
    override fun updateVehicle(body: UpdateVehicleBodyContract) = api.updateVehicle(body)
    override fun getWheelSettings(body: WheelSettingsBody) = api.getWheelSettings(body)
    override fun getWheelValue(body: ParkingDurationDetailBody) = api.getWheelValue(body)
    override fun createVvmAccountFromValidation(body: PurchaseValidationBody) = api.purchaseValidation(body)
    override fun parkVehicle(body: ParkingBody) = api.parking(body)
    override fun getParkingPass(body: ParkingPassBody) = api.parkingPass(body)
    override fun getSessions(body: SessionsBody) = api.getSessions(body)
    override fun getWelraZoParkById(body: WelraZoParkByIdBody) = api.getWelraZoParkById(body)
    override fun getParkingServiceById(body: WelraZoServiceByIdBody) = api.getParkServiceById(body)
    override fun getNotifications() = api.getNotifications()
    /**
     * The unread count comes from getUnreadCount, decoded as UnreadNotificationsResponse.
     */
    override fun getUnreadNotifications() = api.getUnreadCount()
    override fun changeNotificationStatus(body: ChangeNotificationStatusBody) = api.changeNotificationStatus(body)
    override fun getNotificationDetail(body: NotificationDetailBody) = api.getNotificationDetail(body)
}
