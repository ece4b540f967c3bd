/*
 * Drives ParkingInteractor and the parking2 ParkingSessionRepository against the server behind
 * Account, in the same Robolectric process. Both are built from the same account members over the
 * same backend API, so a session started through the repository shows up in the interactor's lists
 * and can be stopped by it. Every test calls login first, because each call goes to the server
 * with the signed-in session. Sessions persist on the server within a test, so later steps see
 * what earlier steps started. @After stops the account's server.
 */
package app.parking3

import api.client.Account
import api.error.ApiDataException
import app.config.RemoteConfigProvider
import app.failure.ParseFailure
import app.model.Coordinates
import app.model.DeviceData
import app.model.ParkingLocation
import app.parking.ParkingType
import app.parking.data.ParkingDurationType
import app.parking.data.ParkingSessionAction
import app.parking.data.ParkingType2
import app.parking.data.PassSessionData
import app.parking.data.StopParkingData
import app.repository2.HistoryRepository
import app.repository2.ParkingRepository
import app.vehicle.Vehicle
import io.reactivex.Completable
import io.reactivex.Single
import java.lang.reflect.Proxy
import java.util.Date
import jj.ParkingZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import parking.session.repository.ParkingSessionRepository
import parkinghistory.ParkingHistoryFilterUi

/** Start, extend and stop, passes, history filters and the start check against the replacement server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ParkingInteractorTest {
    private val account = Account()
    /**
     * Any method of the alarm repository is answered here. startParking and filterActiveSessions
     * hand back their first argument unchanged in a Single, and every other method completes at
     * once, so no alarms are scheduled and the sessions given pass through as they are.
     */
    private val alarms = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ParkingSessionRepository::class.java)) { _, m, a ->
        if (m.name == "startParking" || m.name == "filterActiveSessions") Single.just(a[0]) else Completable.complete()
    } as ParkingSessionRepository
    /**
     * Fixed device data that the session requests carry.
     */
    private val device = object : RemoteConfigProvider { override fun getRemoteConfig() = DeviceData("device", "Android", "14") }
    private val parking = with(account) {
        parking2.ParkingSessionRepository(ParkingRepository(backend.api), alarms, device, vehicles, user, auth, sessions, gateway, config)
    }
    private val interactor = with(account) {
        // The interactor gets its own ParkingRepository over the same api, so it reads the server
        // state that the parking repository writes.
        ParkingInteractor(HistoryRepository(backend.api), ParkingRepository(backend.api), alarms, device, vehicles, user, auth, sessions, gateway, config)
    }
    /**
     * Plate AA-00-AA is the one plateAlreadyParkingAndZoneWithoutTariff checks against zone 1001.
     */
    private val car = Vehicle(1, "Carro", "AA-00-AA", false, true, false)
    private val liberdade = ParkingLocation("1001", "Avenida da Liberdade", true, true, Coordinates(38.72, -9.14))

    @After
    fun stop() = account.stop()

    private fun login() = interactor.startLogin(account.credentials()).blockingAwait()

    /**
     * Minutes go into both duration fields in milliseconds, e.g. 30 becomes 1_800_000. The item is
     * null to start a session and the active session to extend it.
     */
    private fun action(cost: Double, minutes: Long, item: jj.ParkingHistoryItem? = null) = ParkingSessionAction(liberdade, car, null,
        null, true, cost, minutes * 60_000, minutes * 60_000, item, "Av. da Liberdade")

    private fun active() = interactor.getParkingSessions2(AllSessionsFilter()).blockingGet().activeParking

    /**
     * Length of a session in whole minutes: an item running 45 min from start to end gives 45.
     */
    private fun minutes(item: jj.ParkingHistoryItem) = (item.endTime.timeInMillis - item.startTime.timeInMillis) / 60_000

    @Test
    fun startExtendAndStopAtTheTariff() {
        login()
        val wheel = parking.getParkingForSession(car, liberdade, null).blockingGet().parkingWheel
        // The second slot of the tariff wheel for this zone costs 0.8, the price used to start 30
        // minutes below.
        assertEquals(0.8, wheel.timeWheel[1].cost, 0.001)
        val details = parking.fetchDurationDetails(action(0.8, 30)).blockingGet()
        // End minus zone time over 60_000 ms gives the 30 minutes asked for.
        assertEquals(30, (details.endDateTime.time - details.zoneDateTime.time) / 60_000)
        val id = parking.startShortParking2(action(0.8, 30)).blockingGet().value.toLong()
        val started = active().single()
        assertEquals(id, started.id)
        assertEquals(0.8, started.cost, 0.001)
        assertEquals(30, minutes(started))
        // The extension passes the started item, so 0.4 and 15 min add to its 0.8 and 30: 1.2 and
        // 45 min.
        parking.extendShortDuration2(action(0.4, 15, started)).blockingGet()
        val extended = active().single()
        assertEquals(1.2, extended.cost, 0.001)
        assertEquals(45, minutes(extended))
        val stopped = interactor.stopParking2(StopParkingData(extended, null)).blockingGet()
        assertFalse(stopped.isActive)
        assertEquals(0.4, stopped.cost, 0.001)
        assertTrue(active().isEmpty())
    }

    @Test
    fun passesListBuyAndActive() {
        login()
        val passes = parking.getParkingForSession(car, liberdade, null).blockingGet().parkingWheel.parkingPasses
        assertEquals(listOf("Dia", "Semana"), passes.map { it.name })
        val data = PassSessionData(liberdade, car, passes[0], ParkingZone("Avenida da Liberdade", "A01", "EMEL"), null,
            "Av. da Liberdade", null, null)
        val priced = parking.startParkingPass(data).blockingGet()
        // The first pass, "Dia", spans 24 hours: end minus start over 3_600_000 ms.
        assertEquals(24, (priced.endDate.time - priced.startDate.time) / 3_600_000)
        // The id that stopParkingPass answers is the one found among the active pass sessions
        // below.
        val id = parking.stopParkingPass(data).blockingGet().value.toLong()
        val filter = ParkingHistoryFilterUi(activeSessions = true, parkingType = ParkingType.PARKING_PASSES)
        val pass = interactor.getParkingHistoryItems(filter).blockingGet().items.single()
        assertEquals(id, pass.id)
        assertEquals(ParkingType2.PARKING_PASS, pass.type)
        assertEquals(9.6, pass.cost, 0.001)
    }

    @Test
    fun historyFollowsVehicleDatesAndType() {
        login()
        parking.startShortParking2(action(0.4, 15)).blockingGet()
        // A second vehicle, plate 11-BB-22, gives two active sessions on different plates.
        parking.startShortParking2(action(0.4, 15).copy(vehicle = Vehicle(2, "Carrinha", "11-BB-22", false, false, false))).blockingGet()
        // Each history call asks for active sessions up to now. The plate and start date are only
        // applied when given.
        fun history(plate: String? = null, from: Date? = null, type: ParkingType = ParkingType.ALL) = interactor
            .getParkingHistoryItems(ParkingHistoryFilterUi(plate, from, Date(), true, type)).blockingGet().items
        assertEquals(2, history().size)
        assertEquals(listOf("11-BB-22"), history(plate = "11-BB-22").map { it.licensePlate })
        // A start date a day ahead (86_400_000 ms) leaves out both sessions.
        assertEquals(0, history(from = Date(System.currentTimeMillis() + 86_400_000)).size)
        assertEquals(0, history(type = ParkingType.PARKING_PASSES).size)
        assertEquals(2, history(type = ParkingType.SHORT_DURATION).size)
    }

    @Test
    fun plateAlreadyParkingAndZoneWithoutTariff() {
        login()
        assertTrue(interactor.fetchSessionsForPlate("AA-00-AA", 1001, ParkingDurationType.SHORT_DURATION).blockingGet()
            is ParkingStartState.CanStartWithoutSessionsAndMessage)
        parking.startShortParking2(action(0.4, 15)).blockingGet()
        // ignoreElement makes a Completable whose blockingGet returns the error instead of
        // throwing it. A second start for the same plate fails with code -11.
        val again = parking.startShortParking2(action(0.4, 15)).ignoreElement().blockingGet()
        assertEquals(-11, (again as ParseFailure).data().code)
        val check = interactor.fetchSessionsForPlate("AA-00-AA", 1001, ParkingDurationType.SHORT_DURATION).blockingGet()
        assertEquals(1, (check as ParkingStartState.UnableToStartWithSessions).activeSessions.size)
        // Zone 1004 has no tariff, so the attempt fails with code -13 and carries no sessions.
        val noTariff = interactor.startParkingAttempt("11-BB-22", 1004, ParkingDurationType.SHORT_DURATION).blockingGet()
        assertEquals(-13, ((noTariff as ParkingStartState.UnableToStartWithoutSessions).error as ApiDataException).data().code)
    }
}
