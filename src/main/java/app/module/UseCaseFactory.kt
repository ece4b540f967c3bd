/*
 * Builds each feature's interactor, service or view model from dependencies that the caller
 * already holds, with one factory method per product type. The class keeps no state. Each method
 * forwards its parameters by name into one constructor and returns a new instance, so the methods
 * can be called in any order and nothing is cached or shared between results. Most methods take
 * the same core set of vehicle, account, session, authentication, SessionGateway and remote-config
 * dependencies. Several imports are aliased, so a parameter's type is often not the class its name
 * suggests; the alias list at the top shows what is actually passed.
 */
package app.module

import app.api.LorveRio as AccountRepository
import api.TripDataApi
import api.auth.AuthApi
import app.address.AddressRepository
import app.common.source.StateSource
import app.config.RemoteConfigProvider
import app.config2.RemoteConfigAccess
import app.notifications2.NotificationsUseCase
import app.welrazo.WelraZoViewModel
import app.parking3.ParkingInteractor
import app.session2.SessionGateway
import app.startup.SessionStartupInteractor
import app.startup2.Initializer
import app.vehicles.VehiclesViewModel
import app.cynotia.CynoTiaInteractor
import geo.api.LocationSearchApi
import lorverio.LorveRio as GeolocationProvider
import session.SessionInteractor
import login.di.LoginSubcomponentFactory
import parking.session.repository.ParkingSessionRepository as NotificationsRepository
import parking.session.repository.ParkingSessionRepository
import app.preferences.PreferencesInteractor
import service.AccountService
import app.repository.RemoteConfigRepository
import session.SessionRepository
import jh.StateProvider
import vehicles.VehicleRepository
import app.repository.SessionRepository as CynoTiaRepository

/**
 * Two different session types meet here. SessionRepository is session.SessionRepository, while
 * CynoTiaRepository is an alias for app.repository.SessionRepository. AccountRepository and
 * GeolocationProvider are aliases for two separate LorveRio classes. Check these aliases before
 * swapping one argument for another. Every call passes arguments by name, so reordering a
 * parameter list here is harmless, but renaming a constructor parameter of a built class breaks
 * the matching call in this file.
 */
class UseCaseFactory {

    /**
     * Returns a CynoTiaInteractor, not a type named after the method.
     */
    fun createHomeInteractor(
        cynoTiaRepository: CynoTiaRepository,
        vehiclesRepository: VehicleRepository,
        accountRepository: AccountRepository,
        sessionRepository: SessionRepository,
        authenticationRepository: AuthApi,
        adobeRepository: SessionGateway,
        remoteConfigRepository: RemoteConfigRepository
    ): CynoTiaInteractor =
        CynoTiaInteractor(
            cynoTiaRepository = cynoTiaRepository,
            vehiclesRepository = vehiclesRepository,
            accountRepository = accountRepository,
            authenticationRepository = authenticationRepository,
            sessionRepository = sessionRepository,
            adobeRepository = adobeRepository,
            remoteConfigRepository = remoteConfigRepository
        )

    /**
     * Returns an AccountService. The LoginSubcomponentFactory arrives as settingsRepository and
     * the StateSource as rgpdRepository, and both keep those names in the AccountService
     * constructor. The other six inputs are the core dependencies shared with most methods here:
     * vehicles, account, session, authentication, SessionGateway and remote config.
     */
    fun createProfileInteractor(
        accountRepository: AccountRepository,
        settingsRepository: LoginSubcomponentFactory,
        remoteConfigRepository: RemoteConfigRepository,
        sessionRepository: SessionRepository,
        authenticationRepository: AuthApi,
        rgpdRepository: StateSource,
        vehiclesRepository: VehicleRepository,
        adobeRepository: SessionGateway
    ): AccountService =
        AccountService(
            settingsRepository = settingsRepository,
            remoteConfigRepository = remoteConfigRepository,
            rgpdRepository = rgpdRepository,
            accountRepository = accountRepository,
            authenticationRepository = authenticationRepository,
            sessionRepository = sessionRepository,
            vehiclesRepository = vehiclesRepository,
            adobeRepository = adobeRepository
        )

    /**
     * Returns a SessionStartupInteractor. Its ten parameters tie with createReservationInteractor
     * for the longest list in this class. The Initializer goes in under the name
     * httpClientRepository. The StateProvider, named appInitializerRepository here, is renamed to
     * appInitializer at the constructor call. The GeolocationProvider is the lorverio.LorveRio
     * alias.
     */
    fun createStartupInteractor(
        remoteConfigRepository: RemoteConfigRepository,
        httpClientRepository: Initializer,
        appInitializerRepository: StateProvider,
        sessionRepository: SessionRepository,
        geolocationProvider: GeolocationProvider,
        accountRepository: AccountRepository,
        settingsRepository: LoginSubcomponentFactory,
        authenticationRepository: AuthApi,
        vehiclesRepository: VehicleRepository,
        adobeRepository: SessionGateway
    ): SessionStartupInteractor =
        SessionStartupInteractor(
            httpClientRepository = httpClientRepository,
            appInitializer = appInitializerRepository,
            settingsRepository = settingsRepository,
            geolocationProvider = geolocationProvider,
            authenticationRepository = authenticationRepository,
            sessionRepository = sessionRepository,
            accountRepository = accountRepository,
            vehiclesRepository = vehiclesRepository,
            adobeRepository = adobeRepository,
            remoteConfigRepository = remoteConfigRepository
        )

    /**
     * The only input, a LoginSubcomponentFactory, is passed under the constructor name
     * appSettingsRepository. PreferencesInteractor receives none of the core session, account or
     * config dependencies.
     */
    fun createPreferencesInteractor(
        settingsRepository: LoginSubcomponentFactory
    ): PreferencesInteractor =
        PreferencesInteractor(appSettingsRepository = settingsRepository)

    /**
     * Returns an AddressRepository rather than an interactor type. Its two inputs are
     * GeolocationProvider, an alias of lorverio.LorveRio, and the RemoteConfigRepository. No
     * authentication, session or vehicle dependency is passed.
     */
    fun createGeolocationInteractor(
        geolocationProvider: GeolocationProvider,
        remoteConfigRepository: RemoteConfigRepository
    ): AddressRepository =
        AddressRepository(
            remoteConfigRepository = remoteConfigRepository,
            geolocationProvider = geolocationProvider
        )

    /**
     * The NotificationsRepository is passed as notificationsRepository and the RemoteConfigProvider as
     * deviceRepository. The RemoteConfigRepository still goes in separately, so both config
     * sources reach ParkingSessionRepository.
     */
    fun createParkingInteractor(
        notificationsRepository: NotificationsRepository,
        deviceRepository: RemoteConfigProvider,
        parkingRepository: app.parking.remote.LorveRio,
        vehiclesRepository: VehicleRepository,
        authenticationRepository: AuthApi,
        sessionRepository: SessionRepository,
        accountRepository: AccountRepository,
        adobeRepository: SessionGateway,
        remoteConfigRepository: RemoteConfigRepository
    ): parking2.ParkingSessionRepository =
        parking2.ParkingSessionRepository(
            parkingRepository = parkingRepository,
            notificationsRepository = notificationsRepository,
            deviceRepository = deviceRepository,
            vehiclesRepository = vehiclesRepository,
            accountRepository = accountRepository,
            authenticationRepository = authenticationRepository,
            sessionRepository = sessionRepository,
            adobeRepository = adobeRepository,
            remoteConfigRepository = remoteConfigRepository
        )

    /**
     * The NotificationsRepository fills notificationsRepository and the LocationSearchApi fills
     * historyRepository. This wiring matches createNotificationInteractor, plus an account
     * repository.
     */
    fun createHistoryInteractor(
        notificationsRepository: NotificationsRepository,
        historyRepository: LocationSearchApi,
        accountRepository: AccountRepository,
        sessionRepository: SessionRepository,
        authenticationRepository: AuthApi,
        vehiclesRepository: VehicleRepository,
        adobeRepository: SessionGateway,
        remoteConfigRepository: RemoteConfigRepository
    ): NotificationsUseCase =
        NotificationsUseCase(
            notificationsRepository = notificationsRepository,
            historyRepository = historyRepository,
            accountRepository = accountRepository,
            authenticationRepository = authenticationRepository,
            sessionRepository = sessionRepository,
            vehiclesRepository = vehiclesRepository,
            adobeRepository = adobeRepository,
            remoteConfigRepository = remoteConfigRepository
        )

    /**
     * The RemoteConfigRepository is passed under the name remoteConfigProvider. The TripDataApi
     * becomes welraZoApi.
     */
    fun createWelraZoInteractor(
        welraZoRepository: TripDataApi,
        geolocationProvider: GeolocationProvider,
        remoteConfigRepository: RemoteConfigRepository,
        vehiclesRepository: VehicleRepository,
        accountRepository: AccountRepository,
        sessionRepository: SessionRepository,
        authenticationRepository: AuthApi,
        adobeRepository: SessionGateway
    ): WelraZoViewModel =
        WelraZoViewModel(
            welraZoRepository = welraZoRepository,
            geolocationProvider = geolocationProvider,
            remoteConfigRepository = remoteConfigRepository,
            vehiclesRepository = vehiclesRepository,
            accountRepository = accountRepository,
            authenticationRepository = authenticationRepository,
            sessionRepository = sessionRepository,
            adobeRepository = adobeRepository
        )

    /**
     * Takes the same nine inputs as createParkingInteractor plus the LocationSearchApi, but builds
     * a ParkingInteractor whose constructor uses different names. The app.parking.remote.LorveRio
     * goes in as lorveRio, and the NotificationsRepository
     * (parking.session.repository.ParkingSessionRepository) goes in as parkingSessionApi. The
     * RemoteConfigProvider goes in as remoteConfigProvider, while the RemoteConfigRepository is
     * still passed separately as remoteConfigRepository.
     */
    fun createReservationInteractor(
        historyRepository: LocationSearchApi,
        notificationsRepository: NotificationsRepository,
        deviceRepository: RemoteConfigProvider,
        parkingRepository: app.parking.remote.LorveRio,
        vehiclesRepository: VehicleRepository,
        accountRepository: AccountRepository,
        authenticationRepository: AuthApi,
        sessionRepository: SessionRepository,
        adobeRepository: SessionGateway,
        remoteConfigRepository: RemoteConfigRepository
    ): ParkingInteractor =
        ParkingInteractor(
            historyRepository = historyRepository,
            lorveRio = parkingRepository,
            parkingSessionApi = notificationsRepository,
            remoteConfigProvider = deviceRepository,
            vehiclesRepository = vehiclesRepository,
            accountRepository = accountRepository,
            authenticationRepository = authenticationRepository,
            sessionRepository = sessionRepository,
            adobeRepository = adobeRepository,
            remoteConfigRepository = remoteConfigRepository
        )

    /**
     * Returns a SessionInteractor, not a notifications type. The LocationSearchApi goes in as
     * locationSearchApi and the NotificationsRepository as parkingSessionRepository. Among the
     * methods that take the core session and vehicle dependencies, this is the only one with no
     * AccountRepository.
     */
    fun createNotificationInteractor(
        authenticationRepository: AuthApi,
        historyRepository: LocationSearchApi,
        notificationsRepository: NotificationsRepository,
        sessionRepository: SessionRepository,
        vehiclesRepository: VehicleRepository,
        adobeRepository: SessionGateway,
        remoteConfigRepository: RemoteConfigRepository
    ): SessionInteractor =
        SessionInteractor(
            authenticationRepository = authenticationRepository,
            locationSearchApi = historyRepository,
            parkingSessionRepository = notificationsRepository,
            sessionRepository = sessionRepository,
            vehiclesRepository = vehiclesRepository,
            adobeRepository = adobeRepository,
            remoteConfigRepository = remoteConfigRepository
        )

    /**
     * The return type is left to inference, so it is RemoteConfigAccess. Changing that class or
     * this expression changes this method's public type as well.
     */
    fun createRemoteConfigInteractor(
        remoteConfigRepository: RemoteConfigRepository
    ) = RemoteConfigAccess(remoteConfigRepository = remoteConfigRepository)

    /**
     * Builds a VehiclesViewModel from exactly the six core dependencies that most other methods
     * here also take, with no feature-specific repository added. It is the smallest of the methods
     * built on that shared set.
     */
    fun createVehicleInteractor(
        vehiclesRepository: VehicleRepository,
        accountRepository: AccountRepository,
        sessionRepository: SessionRepository,
        authenticationRepository: AuthApi,
        adobeRepository: SessionGateway,
        remoteConfigRepository: RemoteConfigRepository
    ): VehiclesViewModel =
        VehiclesViewModel(
            vehiclesRepository = vehiclesRepository,
            accountRepository = accountRepository,
            authenticationRepository = authenticationRepository,
            sessionRepository = sessionRepository,
            adobeRepository = adobeRepository,
            remoteConfigRepository = remoteConfigRepository
        )
}
