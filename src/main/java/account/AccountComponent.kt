package account

import app.module.AlarmManagerHolder
import app.module.ContextHolder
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
