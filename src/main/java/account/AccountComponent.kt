package account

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
 * Injector for ConfigureAccountFragment: sets its view model (account service, session interactor
 * and remote config access) and the analytics repository. Nothing is cached or scoped, so every
 * injection builds a new graph.
 */
class AccountComponent private constructor(
    private val contextHolder: ContextHolder,
    private val alarmManagerHolder: AlarmManagerHolder
) : ConfigureAccountFragmentSubcomponent {

    private val viewModelFactory = AccountContractsViewModelFactory()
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

    private fun remoteConfigAccess() = useCaseFactory.createRemoteConfigInteractor(remoteConfigRepository())

    private fun session() = sessionModule.provideSession()

    private fun appStorage() = hawkRepositoryModule.provideHawkRepository(context())

    private fun api() = networkModule.provideNetworkRepository(
        remoteClientModule.provideRemoteClient(environmentModule.provideEnvironment(), session(), remoteConfigRepository())
    )

    private fun vehicleRepository() = serviceModule.provideCacheRepository(api(), realmModule.provideRealmSource())

    private fun authApi() = serviceModule.provideBookingRepository(api())

    private fun sessionGateway() = serviceModule.provideAnalyticsTracker(context())

    private fun sessionRepository() = serviceModule.provideWhatsNewRepository(
        serviceModule.provideUserRepository(api()), appStorage(), session(), remoteConfigAccess(), sessionGateway()
    )

    private fun accountService() = useCaseFactory.createProfileInteractor(
        accountRepository = serviceModule.provideTripRepository(api(), appStorage(), session()),
        settingsRepository = serviceModule.provideWhatsNewStore(appStorage()),
        remoteConfigRepository = remoteConfigRepository(),
        sessionRepository = sessionRepository(),
        authenticationRepository = authApi(),
        rgpdRepository = serviceModule.provideHistoryRepository(api()),
        vehiclesRepository = vehicleRepository(),
        adobeRepository = sessionGateway()
    )

    private fun sessionInteractor() = useCaseFactory.createNotificationInteractor(
        authenticationRepository = authApi(),
        historyRepository = serviceModule.provideRouteRepository(api()),
        notificationsRepository = serviceModule.provideReminderScheduler(context(), alarmManagerHolder.alarmManager, appStorage()),
        sessionRepository = sessionRepository(),
        vehiclesRepository = vehicleRepository(),
        adobeRepository = sessionGateway(),
        remoteConfigRepository = remoteConfigRepository()
    )

    override fun inject(instance: ConfigureAccountFragment) {
        ViewStateInjector.injectPresenter(
            instance, viewModelFactory.create(accountService(), sessionInteractor(), remoteConfigAccess())
        )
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
        fun build(): ConfigureAccountFragmentSubcomponent = AccountComponent(
            checkNotNull(contextHolder) { "ContextHolder must be set" },
            checkNotNull(alarmManagerHolder) { "AlarmManagerHolder must be set" }
        )
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
