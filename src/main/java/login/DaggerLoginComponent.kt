package login

import app.module.AlarmManagerHolder
import app.module.ContextHolder
import app.module.ScreenProvisions
import app.session.base.ViewStateInjector

/**
 * Injector for LoginFragment: sets its presenter (session interactor, remote config access and the
 * screen's context) and the analytics repository. Nothing is cached or scoped, so every injection
 * builds a new graph.
 */
class DaggerLoginComponent private constructor(
    private val contextHolder: ContextHolder,
    alarmManagerHolder: AlarmManagerHolder
) : LoginSubcomponent {

    private val provisions = ScreenProvisions(contextHolder.context, alarmManagerHolder.alarmManager)

    override fun inject(instance: LoginFragment) {
        ViewStateInjector.injectPresenter(
            instance, LoginPresenter(provisions.sessionInteractor(), provisions.remoteConfigAccess(), contextHolder.context)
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
        fun build(): LoginSubcomponent = DaggerLoginComponent(
            checkNotNull(contextHolder) { "ContextHolder must be set" },
            checkNotNull(alarmManagerHolder) { "AlarmManagerHolder must be set" }
        )
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
