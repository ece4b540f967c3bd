package app.settings

import app.module.HistoryModule
import app.module.UseCaseFactory
import app.remoteconfig.AppSettingsFactory
import app.session.base.ViewStateInjector

/**
 * Injector for SettingsFragment: the view model over remote config access, and the analytics
 * repository. Nothing is cached or scoped, so every injection builds a new graph.
 */
class DaggerSettingsComponent private constructor() : SettingsSubcomponentBuilder {

    private val viewModelFactory = SettingsViewModelFactory()
    private val useCaseFactory = UseCaseFactory()
    private val appSettingsFactory = AppSettingsFactory()
    private val historyModule = HistoryModule()

    private fun remoteConfigAccess() =
        useCaseFactory.createRemoteConfigInteractor(appSettingsFactory.createAppSettings())

    override fun inject(instance: SettingsFragment) {
        ViewStateInjector.injectPresenter(instance, viewModelFactory.create(remoteConfigAccess()))
        ViewStateInjector.injectViewState(instance, historyModule.provideHistoryStore())
    }

    /**
     * No module needs a value from the caller; every module is a new default instance.
     */
    class Builder {
        fun build(): SettingsSubcomponentBuilder = DaggerSettingsComponent()
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
