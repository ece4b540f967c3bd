/*
 * Each public method assembles a use case from private helpers that chain module factories.
 * apiProvider combines environment, session and remote config, parkingServiceApi wraps it, and the
 * repositories build on that plus context storage. Because every helper call builds again, one
 * public call creates several of each. For example, accountService reaches parkingServiceApi five
 * times: through accountRepository, sessionRepository, authApi, rgpdRepository and
 * vehicleRepository. An instance made without an AlarmManager can still serve the provisions that
 * avoid reminderScheduler.
 */
package app.module

import android.app.AlarmManager
import android.content.Context
import app.analytics.AnalyticsRepository
import app.config2.RemoteConfigAccess
import app.notifications2.NotificationsUseCase
import app.parking3.ParkingInteractor
import app.remoteconfig.AppSettingsFactory
import app.repository.RemoteConfigRepository
import app.vehicles.VehiclesViewModel
import app.welrazo.WelraZoViewModel
import service.AccountService
import session.SessionInteractor

/**
 * The provision chain the hand-written screen components share, wired as VVEstacionarComponent
 * wires the same types. Nothing is cached: every call builds anew (only HawkRepositoryModule keeps
 * its AppStorage, per instance, as it does in each component). [alarmManager] is needed only by
 * the provisions over the reminder scheduler.
 */
class ScreenProvisions(private val context: Context, private val alarmManager: AlarmManager? = null) {
    /**
     * The module objects are created once per ScreenProvisions and shared by every provision call.
     * The objects handed out come from their factory methods.
     */
    private val useCaseFactory = UseCaseFactory()
    private val serviceModule = ServiceModule()
    private val realmModule = RealmModule()
    private val networkModule = NetworkModule()
    private val remoteClientModule = RemoteClientModule()
    private val environmentModule = EnvironmentModule()
    private val sessionModule = SessionModule()
    private val hawkRepositoryModule = HawkRepositoryModule()
    private val historyModule = HistoryModule()
    private val appSettingsFactory = AppSettingsFactory()

    fun remoteConfigRepository(): RemoteConfigRepository = appSettingsFactory.createAppSettings()

    /**
     * Calls remoteConfigRepository() again rather than taking one as a parameter, so it gets its
     * own provision of it.
     */
    fun remoteConfigAccess(): RemoteConfigAccess = useCaseFactory.createRemoteConfigInteractor(remoteConfigRepository())

    /**
     * Analytics comes from the history module's store, not from the serviceModule tracker that
     * sessionGateway provides.
     */
    fun analyticsRepository(): AnalyticsRepository = historyModule.provideHistoryStore()

    private fun session() = sessionModule.provideSession()

    /**
     * Every network helper below goes through this method, so each parkingServiceApi() call
     * rebuilds this whole chain.
     */
    private fun apiProvider() =
        remoteClientModule.provideRemoteClient(environmentModule.provideEnvironment(), session(), remoteConfigRepository())

    private fun parkingServiceApi() = networkModule.provideNetworkRepository(apiProvider())

    /**
     * Storage over the Context; it feeds the account, session, settings, reminder and geolocation
     * provisions.
     */
    private fun appStorage() = hawkRepositoryModule.provideHawkRepository(context)

    /**
     * Needs only the Context, and is passed as adobeRepository to every use case below and to
     * sessionRepository.
     */
    private fun sessionGateway() = serviceModule.provideAnalyticsTracker(context)

    /**
     * Combines the network API with the local Realm source.
     */
    private fun vehicleRepository() = serviceModule.provideCacheRepository(parkingServiceApi(), realmModule.provideRealmSource())

    private fun authApi() = serviceModule.provideBookingRepository(parkingServiceApi())

    private fun accountRepository() = serviceModule.provideTripRepository(parkingServiceApi(), appStorage(), session())

    /**
     * Throws IllegalStateException at call time, not at construction, when no AlarmManager was
     * given. On a context-only instance, accountService, vehiclesViewModel and welraZoViewModel
     * still work. sessionInteractor, parkingInteractor, parkingSessionRepository and
     * notificationsUseCase throw before their use case is built.
     */
    private fun reminderScheduler() =
        serviceModule.provideReminderScheduler(context, checkNotNull(alarmManager) { "AlarmManager must be set" }, appStorage())

    /**
     * Every use case below takes one of these, and each builds it anew with its own user
     * repository, storage, session, remote config access and tracker.
     */
    private fun sessionRepository() = serviceModule.provideWhatsNewRepository(
        serviceModule.provideUserRepository(parkingServiceApi()), appStorage(), session(), remoteConfigAccess(), sessionGateway()
    )

    /**
     * Needs no AlarmManager. Of its eight inputs, settingsRepository and rgpdRepository are built
     * inline rather than by a helper.
     */
    fun accountService(): AccountService = useCaseFactory.createProfileInteractor(
        accountRepository = accountRepository(),
        settingsRepository = serviceModule.provideWhatsNewStore(appStorage()),
        remoteConfigRepository = remoteConfigRepository(),
        sessionRepository = sessionRepository(),
        authenticationRepository = authApi(),
        rgpdRepository = serviceModule.provideHistoryRepository(parkingServiceApi()),
        vehiclesRepository = vehicleRepository(),
        adobeRepository = sessionGateway()
    )

    /**
     * The history repository here comes from provideRouteRepository over the API, the same source
     * that parkingInteractor and notificationsUseCase use.
     */
    fun sessionInteractor(): SessionInteractor = useCaseFactory.createNotificationInteractor(
        authenticationRepository = authApi(),
        historyRepository = serviceModule.provideRouteRepository(parkingServiceApi()),
        notificationsRepository = reminderScheduler(),
        sessionRepository = sessionRepository(),
        vehiclesRepository = vehicleRepository(),
        adobeRepository = sessionGateway(),
        remoteConfigRepository = remoteConfigRepository()
    )

    /**
     * The device repository is built from the Context alone, and the parking repository over the
     * API.
     */
    fun parkingInteractor(): ParkingInteractor = useCaseFactory.createReservationInteractor(
        historyRepository = serviceModule.provideRouteRepository(parkingServiceApi()),
        notificationsRepository = reminderScheduler(),
        deviceRepository = serviceModule.provideNotificationRepository(context),
        parkingRepository = serviceModule.providePaymentRepository(parkingServiceApi()),
        vehiclesRepository = vehicleRepository(),
        accountRepository = accountRepository(),
        authenticationRepository = authApi(),
        sessionRepository = sessionRepository(),
        adobeRepository = sessionGateway(),
        remoteConfigRepository = remoteConfigRepository()
    )

    /**
     * Takes the same inputs as parkingInteractor except the history repository.
     */
    fun parkingSessionRepository(): parking2.ParkingSessionRepository = useCaseFactory.createParkingInteractor(
        notificationsRepository = reminderScheduler(),
        deviceRepository = serviceModule.provideNotificationRepository(context),
        parkingRepository = serviceModule.providePaymentRepository(parkingServiceApi()),
        vehiclesRepository = vehicleRepository(),
        authenticationRepository = authApi(),
        sessionRepository = sessionRepository(),
        accountRepository = accountRepository(),
        adobeRepository = sessionGateway(),
        remoteConfigRepository = remoteConfigRepository()
    )

    fun notificationsUseCase(): NotificationsUseCase = useCaseFactory.createHistoryInteractor(
        notificationsRepository = reminderScheduler(),
        historyRepository = serviceModule.provideRouteRepository(parkingServiceApi()),
        accountRepository = accountRepository(),
        sessionRepository = sessionRepository(),
        authenticationRepository = authApi(),
        vehiclesRepository = vehicleRepository(),
        adobeRepository = sessionGateway(),
        remoteConfigRepository = remoteConfigRepository()
    )

    /**
     * The only provision that builds a geolocation provider: a map API over the same apiProvider
     * chain, together with the Realm source, storage and Context.
     */
    fun welraZoViewModel(): WelraZoViewModel = useCaseFactory.createWelraZoInteractor(
        welraZoRepository = serviceModule.provideVehicleRepository(parkingServiceApi()),
        geolocationProvider = serviceModule.provideLorveRio(
            networkModule.provideMapBoxApi(apiProvider()), realmModule.provideRealmSource(), appStorage(), context
        ),
        remoteConfigRepository = remoteConfigRepository(),
        vehiclesRepository = vehicleRepository(),
        accountRepository = accountRepository(),
        sessionRepository = sessionRepository(),
        authenticationRepository = authApi(),
        adobeRepository = sessionGateway()
    )

    /**
     * Takes six inputs, none of them the reminder scheduler, so it works on an instance built
     * without an AlarmManager.
     */
    fun vehiclesViewModel(): VehiclesViewModel = useCaseFactory.createVehicleInteractor(
        vehiclesRepository = vehicleRepository(),
        accountRepository = accountRepository(),
        sessionRepository = sessionRepository(),
        authenticationRepository = authApi(),
        adobeRepository = sessionGateway(),
        remoteConfigRepository = remoteConfigRepository()
    )
}
