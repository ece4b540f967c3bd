/*
 * Loads a detail record by id and fills in distance and duration from the first result of a lookup
 * between origin and the record's coordinates. It also loads a summary record by id. Both chains
 * do their work on the IO scheduler and deliver on main. When a result reports a code, they attach
 * an error cause to it. On ParkingNotAllowedException they refresh the token once and retry. A
 * second such failure becomes AuthenticationException.
 */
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
import app.repository.RemoteConfigRepository
import app.exceptions.ParkingNotAllowedException
import app.rx.observeOnMain
import app.rx.subscribeOnIo
import error.ErrorCase
import error.ErrorState
import io.reactivex.Single
import session.SessionRepository
import vehicles.VehicleRepository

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

    fun getWelraZoDetail(id: Int, origin: Coordinates): Single<WelraZoDetail> {
        return fetchWelraZoDetail(id, origin, 0)
    }

    /**
     * retry counts refresh attempts. A first failure at 0 runs refreshToken and then calls again
     * with 1. A repeat failure at 1 ends in AuthenticationException.
     */
    private fun fetchWelraZoDetail(id: Int, origin: Coordinates, retry: Int): Single<WelraZoDetail> {
        return welraZoRepository.getTripHistory(id)
            .flatMap { welraZoDetail ->
                geolocationProvider.listParkingsInArea(getRemoteConfigRepository().getHereApiKey(), origin,
                    Coordinates(welraZoDetail.latitude, welraZoDetail.longitude))
                    .map { route ->
                        val minRoute = route.firstOrNull()
                        // An empty result list leaves distance and duration null. A lookup error
                        // keeps the record as fetched, so the lookup alone never fails the load.
                        welraZoDetail.copy(distance = minRoute?.distance, duration = minRoute?.duration)
                    }
                    .onErrorReturn { welraZoDetail }
            }
            .subscribeOnIo()
            .doOnSuccess {
                // This runs on the IO thread before the switch to main, so the cause is set before
                // any subscriber sees the record.
                if (it.hasCode()) {
                    it.cause = ErrorCase(it)
                }
            }
            .observeOnMain()
            .onErrorResumeNext { throwable ->
                when (throwable) {
                    is ParkingNotAllowedException -> {
                        if (retry < 1) {
                            // After refreshToken completes, the retry re-subscribes the whole
                            // chain, lookup included. If refreshToken fails, its own error is
                            // passed on instead.
                            super.refreshToken()
                                .andThen(fetchWelraZoDetail(id, origin, retry + 1))
                        } else {
                            Single.error(AuthenticationException())
                        }
                    }
                    else -> Single.error(throwable)
                }
            }
    }

    fun getWelraZoSummary(id: Int): Single<WelraZoServiceDetail> {
        return fetchWelraZoSummary(id, 0)
    }

    /**
     * Same single-retry scheme as fetchWelraZoDetail, without the route lookup.
     */
    private fun fetchWelraZoSummary(id: Int, retry: Int): Single<WelraZoServiceDetail> {
        return welraZoRepository.getVehicleDetails(id)
            .subscribeOnIo()
            .doOnSuccess {
                if (it.hasCode()) {
                    // The summary path wraps the record in ErrorState, where the detail path uses
                    // ErrorCase.
                    it.cause = ErrorState(it)
                }
            }
            .observeOnMain()
            .onErrorResumeNext { throwable ->
                when (throwable) {
                    is ParkingNotAllowedException -> {
                        if (retry < 1) {
                            super.refreshToken()
                                .andThen(fetchWelraZoSummary(id, retry + 1))
                        } else {
                            Single.error(AuthenticationException())
                        }
                    }
                    else -> Single.error(throwable)
                }
            }
    }
}
