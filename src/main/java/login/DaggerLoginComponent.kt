package login

import app.module.AlarmManagerHolder
import app.module.ContextHolder
import app.module.ScreenComponentBuilder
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

    class Builder : ScreenComponentBuilder<LoginSubcomponent>(::DaggerLoginComponent)

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
