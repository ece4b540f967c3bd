package app.parking.session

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
import app.remoteconfig.AppSettingsFactory
import pt.raldalix.vvestacionar.ui.map.view.new_parking_session.short_duration_parking.ShortDurationParking

/**
 * Injector for ShortDurationParking: sets its presenter and analytics repository. Nothing is
 * cached or scoped, so every injection builds a new graph. The DeviceSession callback has no
 * provider here; the view's host sets it.
 */
class ParkingComponentBuilder private constructor(
    private val contextHolder: ContextHolder,
    private val alarmManagerHolder: AlarmManagerHolder
) : ShortDurationParkingSubcomponent {

    private val viewModelFactory = CreateNewShortDurationParkingViewModelFactory()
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

    private fun api() = networkModule.provideNetworkRepository(
        remoteClientModule.provideRemoteClient(environmentModule.provideEnvironment(), session(), remoteConfigRepository())
    )

    private fun vehicleRepository() = serviceModule.provideCacheRepository(api(), realmModule.provideRealmSource())

    private fun authApi() = serviceModule.provideBookingRepository(api())

    private fun sessionGateway() = serviceModule.provideAnalyticsTracker(context())

    private fun accountRepository() = serviceModule.provideTripRepository(api(), appStorage(), session())

    private fun notificationsRepository() =
        serviceModule.provideReminderScheduler(context(), alarmManagerHolder.alarmManager, appStorage())

    private fun sessionRepository() = serviceModule.provideWhatsNewRepository(
        serviceModule.provideUserRepository(api()), appStorage(), session(),
        useCaseFactory.createRemoteConfigInteractor(remoteConfigRepository()), sessionGateway()
    )

    private fun parkingInteractor() = useCaseFactory.createReservationInteractor(
        historyRepository = serviceModule.provideRouteRepository(api()),
        notificationsRepository = notificationsRepository(),
        deviceRepository = serviceModule.provideNotificationRepository(context()),
        parkingRepository = serviceModule.providePaymentRepository(api()),
        vehiclesRepository = vehicleRepository(),
        accountRepository = accountRepository(),
        authenticationRepository = authApi(),
        sessionRepository = sessionRepository(),
        adobeRepository = sessionGateway(),
        remoteConfigRepository = remoteConfigRepository()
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

    override fun inject(instance: ShortDurationParking) {
        val analyticsRepository = historyModule.provideHistoryStore()
        instance.mPresenter = viewModelFactory.createViewModel(parkingInteractor(), parkingSessionRepository(), analyticsRepository)
        instance.analyticsRepository = analyticsRepository
    }

    class Builder {
        private var contextHolder: ContextHolder? = null
        private var alarmManagerHolder: AlarmManagerHolder? = null

        fun contextHolder(contextHolder: ContextHolder) = apply { this.contextHolder = contextHolder }

        fun alarmManagerHolder(alarmManagerHolder: AlarmManagerHolder) = apply { this.alarmManagerHolder = alarmManagerHolder }

        /**
         * Both holders must be supplied first; a missing one fails here with IllegalStateException.
         */
        fun build(): ShortDurationParkingSubcomponent = ParkingComponentBuilder(
            checkNotNull(contextHolder) { "ContextHolder must be set" },
            checkNotNull(alarmManagerHolder) { "AlarmManagerHolder must be set" }
        )
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
