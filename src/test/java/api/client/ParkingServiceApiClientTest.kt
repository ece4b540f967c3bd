/*
 * Calls ParkingServiceApiClient directly against the replacement server, one account flow per
 * test, and checks the error codes the server returns. A null errorCode is the success case
 * throughout, and backend.login stores a session token first wherever a call needs a signed-in
 * user. Each test instance has its own Backend, and so its own server, which is stopped after the
 * test.
 */
package api.client

import app.contract.ChangeNotificationStatusBody
import app.contract.CreateVvmAccountBody
import app.contract.NotificationDetailBody
import app.contract.ParkingBody
import app.contract.ParkingDurationDetailBody
import app.contract.ParkingPassBody
import app.contract.PurchaseValidationBody
import app.contract.WheelSettingsBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ParkingServiceApiClientTest {
    private val backend = Backend()
    private val api = backend.api

    @After
    fun stop() = backend.stop()

    @Test
    fun registerRecoverAndChangePassword() {
        // A known fiscal number gives the account's email masked up to its domain; 123456789 gives
        // -29.
        assertTrue(api.getTokenByFiscalNumber("345678901").blockingGet().email!!.endsWith("***@example.com"))
        assertEquals(-29, api.getTokenByFiscalNumber("123456789").blockingGet().errorCode)
        assertNull(api.recoverPassword("ana@example.com").blockingGet().errorCode)
        assertEquals(-1, api.recoverPassword("nobody@example.com").blockingGet().errorCode)
        backend.login()
        // A wrong old password gives -1; the right one changes the password, and the login below
        // then succeeds with the new one.
        assertEquals(-1, api.changePassword("wrong", "Novo123!").blockingGet().errorCode)
        assertNull(api.changePassword("Parking1!", "Novo123!").blockingGet().errorCode)
        assertEquals(null, api.login(app.contract.LoginBody("ana@example.com", "Novo123!", "", "fcm")).blockingGet().errorCode)
    }

    @Test
    fun consentSibsAndContracts() {
        backend.login("bruno@example.com", "Parking2!")
        // For this account, asking for zone 1001's wheel without a plate gives -4.
        assertEquals(-4, api.getWheelSettings(WheelSettingsBody(1001, null, null, null, null)).blockingGet().errorCode)
        assertNull(api.updateRgpd().blockingGet().errorCode)
        assertEquals("101", api.getSibs().blockingGet().sibsList!![0].reference)
        assertEquals("2001", api.getContracts().blockingGet().contracts!![0].value)
        assertNull(api.activateContract(CreateVvmAccountBody("101", "2001", "Bruno")).blockingGet().errorCode)
        assertEquals("22-CC-33", api.getVehicles().blockingGet().getVehicles()[0].licensePlate)
    }

    @Test
    fun zonesCostAndParking() {
        backend.login()
        val wheel = api.getWheelSettings(WheelSettingsBody(1001, "AA-00-AA", null, null, null)).blockingGet()
        assertEquals("A01", wheel.zone)
        val step = wheel.timeWheel!![0]
        // The first wheel step's cost and charged duration are priced here, then reused for the
        // parking below.
        val value = api.getWheelValue(ParkingDurationDetailBody(1001, "AA-00-AA", null, step.Cost!!, null, step.ChargedDuration!!)).blockingGet()
        assertNull(value.errorCode)
        assertNull(api.createVvmAccountFromValidation(PurchaseValidationBody(null, "1", 1001, "AA-00-AA")).blockingGet().errorCode)
        fun park(id: Long?, end: Boolean) = api.parkVehicle(ParkingBody(1001, "Av. da Liberdade", 38.72, -9.14, "AA-00-AA", id,
            end, step.Cost!!, step.ChargedDuration!!, null, null, "device", "Android 14")).blockingGet()
        val started = park(null, false)
        assertNull(started.errorCode)
        val id = started.parkingSession!!.toLong()
        // A second start without a session id gives -11 while the first session runs; passing its
        // id with end false and then with end true both succeed.
        assertEquals(-11, park(null, false).errorCode)
        assertNull(park(id, false).errorCode)
        assertNull(park(id, true).errorCode)
    }

    @Test
    fun passes() {
        backend.login()
        fun pass(simulate: Boolean) = api.getParkingPass(ParkingPassBody(1001, "Av. da Liberdade", "11", "11-BB-22", simulate,
            38.72, -9.14, null, null, "device", "Android 14")).blockingGet()
        // A simulation gives no pass id, the first real request gives a positive id, and repeating
        // that same request gives -12.
        assertNull(pass(true).parkingPass)
        assertTrue(pass(false).parkingPass!! > 0)
        assertEquals(-12, pass(false).errorCode)
    }

    @Test
    fun news() {
        backend.login()
        val list = api.getNotifications().blockingGet().notifications!!
        val unread = api.getUnreadNotifications().blockingGet().totalUnreadNotifications!!
        assertTrue(unread > 0)
        // Moving the first news item with status "1" to status "2" must lower the unread count by
        // exactly one.
        val first = list.first { it.statusId == "1" }
        assertEquals(first.title, api.getNotificationDetail(NotificationDetailBody(first.notificationId)).blockingGet().notificationDetail!!.title)
        assertEquals(true, api.changeNotificationStatus(ChangeNotificationStatusBody("2", listOf(first.userNotificationId!!.toLong()))).blockingGet().success)
        assertEquals(unread - 1, api.getUnreadNotifications().blockingGet().totalUnreadNotifications)
    }

    @Test
    fun refusedTokenIsParkingNotAllowed() {
        // A token the server refuses comes back as isParkingNotAllowed on a normal response, not
        // as an error.
        backend.session.token = "stale"
        assertTrue(api.getVehicles().blockingGet().isParkingNotAllowed)
    }
}
