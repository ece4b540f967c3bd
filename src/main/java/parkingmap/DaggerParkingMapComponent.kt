package parkingmap

import app.module.AlarmManagerHolder
import app.module.ContextHolder
import app.module.EnvironmentModule
import app.module.HawkRepositoryModule
import app.module.HistoryModule
import app.module.NetworkModule
import app.module.RealmModule
import app.module.RemoteClientModule
import app.module.ServiceModule
import app.module.SessionModule
import app.module.UseCaseFactory
import app.parkingmap.ui.ParkingMapPresenterFactory
import app.parkingmap.ui.ParkingMapSubcomponent
import app.remoteconfig.AppSettingsFactory
import pt.raldalix.vvestacionar.ui.map.view.parking_map.ParkingMap

/**
 * Injector for ParkingMap: sets its presenter and analytics repository. Nothing is cached or
 * scoped, so every injection builds a new graph.
 */
class DaggerParkingMapComponent private constructor(
    private val contextHolder: ContextHolder,
    private val alarmManagerHolder: AlarmManagerHolder
) : ParkingMapSubcomponent {

    private val presenterFactory = ParkingMapPresenterFactory()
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

    private fun context() = contextHolder.context

    private fun remoteConfigRepository() = appSettingsFactory.createAppSettings()

    private fun session() = sessionModule.provideSession()

    private fun appStorage() = hawkRepositoryModule.provideHawkRepository(context())

    private fun apiProvider() = remoteClientModule.provideRemoteClient(
        environmentModule.provideEnvironment(), session(), remoteConfigRepository()
    )

    private fun api() = networkModule.provideNetworkRepository(apiProvider())

    private fun vehicleRepository() = serviceModule.provideCacheRepository(api(), realmModule.provideRealmSource())

    private fun authApi() = serviceModule.provideBookingRepository(api())

    private fun sessionGateway() = serviceModule.provideAnalyticsTracker(context())

    private fun accountRepository() = serviceModule.provideTripRepository(api(), appStorage(), session())

    private fun notificationsRepository() =
        serviceModule.provideReminderScheduler(context(), alarmManagerHolder.alarmManager, appStorage())

    private fun remoteConfigAccess() = useCaseFactory.createRemoteConfigInteractor(remoteConfigRepository())

    private fun sessionRepository() = serviceModule.provideWhatsNewRepository(
        serviceModule.provideUserRepository(api()), appStorage(), session(),
        remoteConfigAccess(), sessionGateway()
    )

    private fun parkingSessionRepository() = useCaseFactory.createParkingInteractor(
        notificationsRepository = notificationsRepository(),
        deviceRepository = serviceModule.provideNotificationRepository(context()),
        parkingRepository = serviceModule.providePaymentRepository(api()),
        vehiclesRepository = vehicleRepository(),
        authenticationRepository = authApi(),
        sessionRepository = sessionRepository(),
        accountRepository = accountRepository(),
        adobeRepository = sessionGateway(),
        remoteConfigRepository = remoteConfigRepository()
    )

    private fun welraZoViewModel() = useCaseFactory.createWelraZoInteractor(
        serviceModule.provideVehicleRepository(api()),
        serviceModule.provideLorveRio(
            networkModule.provideMapBoxApi(apiProvider()),
            realmModule.provideRealmSource(),
            appStorage(),
            context()
        ),
        remoteConfigRepository(),
        vehicleRepository(),
        accountRepository(),
        sessionRepository(),
        authApi(),
        sessionGateway()
    )

    override fun inject(instance: ParkingMap) {
        instance.mPresenter = presenterFactory.createPresenter(
            context(), parkingSessionRepository(), welraZoViewModel(), remoteConfigAccess()
        )
        instance.analyticsRepository = historyModule.provideHistoryStore()
    }

    class Builder {
        private var contextHolder: ContextHolder? = null
        private var alarmManagerHolder: AlarmManagerHolder? = null

        fun contextHolder(contextHolder: ContextHolder) = apply { this.contextHolder = contextHolder }

        fun alarmManagerHolder(alarmManagerHolder: AlarmManagerHolder) = apply { this.alarmManagerHolder = alarmManagerHolder }

        /**
         * Both holders must be supplied first; a missing one fails here with IllegalStateException.
         */
        fun build(): ParkingMapSubcomponent = DaggerParkingMapComponent(
            checkNotNull(contextHolder) { "ContextHolder must be set" },
            checkNotNull(alarmManagerHolder) { "AlarmManagerHolder must be set" }
        )
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
