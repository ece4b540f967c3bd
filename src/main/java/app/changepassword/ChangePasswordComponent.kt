package app.changepassword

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
 * Injector for ChangePasswordFragment: sets its presenter over the account service, and the
 * analytics repository. Nothing is cached or scoped, so every injection builds a new graph.
 */
class ChangePasswordComponent private constructor(
    private val contextHolder: ContextHolder
) : ChangePasswordFragmentSubcomponent {

    private val presenterModule = ChangePasswordPresenterModule()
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

    private fun accountService() = useCaseFactory.createProfileInteractor(
        accountRepository = serviceModule.provideTripRepository(api(), appStorage(), session()),
        settingsRepository = serviceModule.provideWhatsNewStore(appStorage()),
        remoteConfigRepository = remoteConfigRepository(),
        sessionRepository = sessionRepository(),
        authenticationRepository = serviceModule.provideBookingRepository(api()),
        rgpdRepository = serviceModule.provideHistoryRepository(api()),
        vehiclesRepository = serviceModule.provideCacheRepository(api(), realmModule.provideRealmSource()),
        adobeRepository = sessionGateway()
    )

    override fun inject(instance: ChangePasswordFragment) {
        ViewStateInjector.injectPresenter(instance, presenterModule.providePresenter(accountService()))
        ViewStateInjector.injectViewState(instance, historyModule.provideHistoryStore())
    }

    class Builder {
        private var contextHolder: ContextHolder? = null

        fun contextHolder(contextHolder: ContextHolder) = apply { this.contextHolder = contextHolder }

        /**
         * The context holder must be supplied first; a missing one fails here with
         * IllegalStateException.
         */
        fun build(): ChangePasswordFragmentSubcomponent =
            ChangePasswordComponent(checkNotNull(contextHolder) { "ContextHolder must be set" })
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
