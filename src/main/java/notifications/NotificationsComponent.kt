package notifications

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
import app.session.base.ViewStateInjector

/**
 * Injector for NotificationsFragment: sets its presenter over the notifications use case, and the
 * analytics repository. Nothing is cached or scoped, so every injection builds a new graph.
 */
class NotificationsComponent private constructor(
    private val contextHolder: ContextHolder,
    private val alarmManagerHolder: AlarmManagerHolder
) : NotificationsFragmentInjector {

    private val presenterFactory = NotificationsPresenterFactory()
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

    private fun sessionGateway() = serviceModule.provideAnalyticsTracker(context())

    private fun sessionRepository() = serviceModule.provideWhatsNewRepository(
        serviceModule.provideUserRepository(api()), appStorage(), session(),
        useCaseFactory.createRemoteConfigInteractor(remoteConfigRepository()), sessionGateway()
    )

    private fun notificationsUseCase() = useCaseFactory.createHistoryInteractor(
        notificationsRepository = serviceModule.provideReminderScheduler(context(), alarmManagerHolder.alarmManager, appStorage()),
        historyRepository = serviceModule.provideRouteRepository(api()),
        accountRepository = serviceModule.provideTripRepository(api(), appStorage(), session()),
        sessionRepository = sessionRepository(),
        authenticationRepository = serviceModule.provideBookingRepository(api()),
        vehiclesRepository = serviceModule.provideCacheRepository(api(), realmModule.provideRealmSource()),
        adobeRepository = sessionGateway(),
        remoteConfigRepository = remoteConfigRepository()
    )

    override fun inject(instance: NotificationsFragment) {
        ViewStateInjector.injectPresenter(instance, presenterFactory.createPresenter(notificationsUseCase()))
        ViewStateInjector.injectViewState(instance, historyModule.provideHistoryStore())
    }

    class Builder {
        private var contextHolder: ContextHolder? = null
        private var alarmManagerHolder: AlarmManagerHolder? = null

        fun contextHolder(contextHolder: ContextHolder) = apply { this.contextHolder = contextHolder }

        fun alarmManagerHolder(alarmManagerHolder: AlarmManagerHolder) = apply { this.alarmManagerHolder = alarmManagerHolder }

        /**
         * Both holders must be supplied first; a missing one fails here with IllegalStateException.
         */
        fun build(): NotificationsFragmentInjector = NotificationsComponent(
            checkNotNull(contextHolder) { "ContextHolder must be set" },
            checkNotNull(alarmManagerHolder) { "AlarmManagerHolder must be set" }
        )
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
