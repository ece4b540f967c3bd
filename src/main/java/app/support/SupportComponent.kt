package app.support

import app.module.HistoryModule
import app.module.UseCaseFactory
import app.remoteconfig.AppSettingsFactory
import app.session.base.ViewStateInjector

/**
 * Injector for SupportFragment: the presenter over remote config access, and the analytics
 * repository. Nothing is cached or scoped, so every injection builds a new graph.
 */
class SupportComponent : SupportFragmentSubcomponent {

    private val presenterFactory = SupportPresenterFactory()
    private val useCaseFactory = UseCaseFactory()
    private val appSettingsFactory = AppSettingsFactory()
    private val historyModule = HistoryModule()

    override fun inject(instance: SupportFragment) {
        val remoteConfigAccess = useCaseFactory.createRemoteConfigInteractor(appSettingsFactory.createAppSettings())
        ViewStateInjector.injectPresenter(instance, presenterFactory.createSupportPresenter(remoteConfigAccess))
        ViewStateInjector.injectViewState(instance, historyModule.provideHistoryStore())
    }
}
