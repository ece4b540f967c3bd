/*
 * Queries the parking service for session history and converts the reply into a SessionGroup.
 * search turns a ParkingFilter into a SessionsBody, sends it through getSessions, and maps the
 * response with mapHistory, which delegates to HistoryMapper. No state is kept between calls, and
 * each search yields a fresh Single.
 */
package app.repository2

import api.client.ParkingServiceApi
import app.api2.SessionsHistoryResponse
import app.contract.SessionsBody
import app.ui.formatIsoDateTime
import app.ui.parseIsoDateTime
import io.reactivex.Single
import geo.api.LocationSearchApi
import mapper.toCalendar
import app.parking.ParkingFilter
import app.parking.ParkingType
import parking.session.SessionGroup
import parking.session.SessionRaw

class HistoryRepository(
    private val networkRepository: ParkingServiceApi
) : LocationSearchApi {

    /**
     * When parkingHistoryId is set, the filter's activeSessions flag, dates and vehicle plate are
     * not sent; only the id and the type code go out. The parking type maps to a code in both
     * branches: SHORT_DURATION gives 1, PARKING_PASSES gives 2, and any other value gives 3.
     */
    override fun search(filter: ParkingFilter): Single<SessionGroup> =
        with(filter) {
            // With a session id only that session is requested; otherwise the list is filtered.
            val sessionsBody = if (parkingHistoryId != null) {
                SessionsBody(
                    SessionId = parkingHistoryId,
                    Type = when (parkingType) {
                        ParkingType.SHORT_DURATION -> 1
                        ParkingType.PARKING_PASSES -> 2
                        else -> 3
                    }
                )
            } else {
                SessionsBody(
                    State = if (activeSessions) "ACTIVE" else "CLOSED",
                    StartDate = fromDate?.formatIsoDateTime(),
                    EndDate = toDate?.formatIsoDateTime(),
                    LicensePlate = vehiclePlate,
                    Type = when (parkingType) {
                        ParkingType.SHORT_DURATION -> 1
                        ParkingType.PARKING_PASSES -> 2
                        else -> 3
                    }
                )
            }
            networkRepository.getSessions(sessionsBody)
                .map(::mapHistory)
        }

    /**
     * A stateless singleton that can be used as a plain function, so it is invoked as
     * HistoryMapper(data). Session start and end strings are parsed and then turned into
     * calendars, while the server time is only parsed. Any null string stays null instead of
     * failing.
     */
    object HistoryMapper : (SessionsHistoryResponse) -> SessionGroup {

        override fun invoke(data: SessionsHistoryResponse): SessionGroup =
            with(data) {
                SessionGroup(
                    code = errorCode,
                    message = errorMessage,
                    date = serverDateTime?.parseIsoDateTime(),
                    sessions = sessionsHistory.map {
                        SessionRaw(
                            address = it.address,
                            chargedDuration = it.chargedDuration,
                            cost = it.cost,
                            duration = it.duration,
                            endDate = it.endDate?.parseIsoDateTime()?.toCalendar(),
                            latitude = it.latitude,
                            licensePlate = it.licensePlate,
                            longitude = it.longitude,
                            operator = it.operator,
                            polygonId = it.polygonId,
                            remainingDuration = it.remainingDuration,
                            sessionId = it.sessionId,
                            startDate = it.startDate?.parseIsoDateTime()?.toCalendar(),
                            system = it.system,
                            type = it.type,
                            vehicleName = it.vehicleName,
                            description = it.description,
                            zone = it.zone,
                            name = it.name,
                            canBeExtended = it.canBeExtended
                        )
                    }
                )
            }

    }

    private fun mapHistory(
        data: SessionsHistoryResponse
    ): SessionGroup = HistoryMapper(data)

}
