package account

import app.module.AlarmManagerHolder
import app.module.ContextHolder
import app.module.ScreenComponentBuilder
import app.module.ScreenProvisions
import app.session.base.ViewStateInjector

/**
 * Injector for ConfigureAccountFragment: sets its view model (account service, session interactor
 * and remote config access) and the analytics repository. Nothing is cached or scoped, so every
 * injection builds a new graph.
 */
class AccountComponent private constructor(
    contextHolder: ContextHolder,
    alarmManagerHolder: AlarmManagerHolder
) : ConfigureAccountFragmentSubcomponent {

    private val viewModelFactory = AccountContractsViewModelFactory()
    private val provisions = ScreenProvisions(contextHolder.context, alarmManagerHolder.alarmManager)

    override fun inject(instance: ConfigureAccountFragment) {
        ViewStateInjector.injectPresenter(
            instance,
            viewModelFactory.create(provisions.accountService(), provisions.sessionInteractor(), provisions.remoteConfigAccess())
        )
        ViewStateInjector.injectViewState(instance, provisions.analyticsRepository())
    }

    class Builder : ScreenComponentBuilder<ConfigureAccountFragmentSubcomponent>(::AccountComponent)

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
