package app.welrazo

import api.TripDataApi
import api.auth.AuthApi
import app.api.LorveRio
import app.errors.AuthenticationException
import app.model.Coordinates
import app.parking.detail.WelraZoDetail
import app.parking.detail.WelraZoServiceDetail
import app.session2.SessionGateway
import auth.login.AccountLoginFlow
import config.RemoteConfigRepository
import core.ParkingNotAllowedException
import core.observeOnMain
import core.subscribeOnIo
import error.ErrorCase
import error.ErrorState
import ga.r_2
import session.SessionRepository
import tb.k_2
import vehicles.VehicleRepository

/**
 * Loads off-street details and summaries, refreshing the token at most once when a
 * ParkingNotAllowedException arrives.
 */
class WelraZoViewModel(
    private val welraZoRepository: TripDataApi,
    private val geolocationProvider: lorverio.LorveRio,
    remoteConfigRepository: RemoteConfigRepository,
    vehiclesRepository: VehicleRepository,
    accountRepository: LorveRio,
    authenticationRepository: AuthApi,
    sessionRepository: SessionRepository,
    adobeRepository: SessionGateway
) : AccountLoginFlow(accountRepository, authenticationRepository, sessionRepository, vehiclesRepository, adobeRepository, remoteConfigRepository) {

    fun getWelraZoDetail(id: Int, origin: Coordinates): r_2<WelraZoDetail> {
        // Start with zero retries used.
        return fetchWelraZoDetail(id, origin, 0)
    }

    private fun fetchWelraZoDetail(id: Int, origin: Coordinates, retry: Int): r_2<WelraZoDetail> {
        return welraZoRepository.getTripHistory(id)
            .h { welraZoDetail ->
                geolocationProvider.listParkingsInArea(remoteConfigRepository.getZone(), origin,
                    Coordinates(welraZoDetail.latitude, welraZoDetail.longitude))
                    .l { route ->
                        val minRoute = k_2.X(route)
                        // When minRoute is null, both distance and duration are set to null.
                        welraZoDetail.copy(distance = minRoute?.distance, duration = minRoute?.duration)
                    }
                    .o { welraZoDetail }
            }
            .subscribeOnIo()
            .e {
                // Only errors that carry a code get their error replaced, here with an ErrorCase.
                if (it.hasCode()) {
                    it.error = ErrorCase(it)
                }
            }
            .observeOnMain()
            .n { throwable ->
                when (throwable) {
                    is ParkingNotAllowedException -> {
                        // A retry value of 0 refreshes the token and runs again with 1; a second
                        // ParkingNotAllowedException becomes an AuthenticationException instead of
                        // looping.
                        if (retry < 1) {
                            super.refreshToken()
                                .d(fetchWelraZoDetail(id, origin, retry + 1))
                        } else {
                            r_2.f(AuthenticationException())
                        }
                    }
                    else -> r_2.f(throwable)
                }
            }
    }

    fun getWelraZoSummary(id: Int): r_2<WelraZoServiceDetail> {
        return fetchWelraZoSummary(id, 0)
    }

    /**
     * Same single-retry scheme as fetchWelraZoDetail, without the route lookup.
     */
    private fun fetchWelraZoSummary(id: Int, retry: Int): r_2<WelraZoServiceDetail> {
        return welraZoRepository.getVehicleDetails(id)
            .subscribeOnIo()
            .e {
                // Coded errors are wrapped in ErrorState here, unlike the ErrorCase used for
                // detail.
                if (it.hasCode()) {
                    it.error = ErrorState(it)
                }
            }
            .observeOnMain()
            .n { throwable ->
                when (throwable) {
                    is ParkingNotAllowedException -> {
                        // At most one token refresh: retry 0 tries again with 1, and retry 1 fails
                        // with AuthenticationException.
                        if (retry < 1) {
                            super.refreshToken()
                                .d(fetchWelraZoSummary(id, retry + 1))
                        } else {
                            r_2.f(AuthenticationException())
                        }
                    }
                    else -> r_2.f(throwable)
                }
            }
    }
}
