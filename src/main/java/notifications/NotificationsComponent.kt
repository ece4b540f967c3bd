package notifications

import app.module.AlarmManagerHolder
import app.module.ContextHolder
import app.module.ScreenProvisions
import app.session.base.ViewStateInjector

/**
 * Injector for NotificationsFragment: sets its presenter over the notifications use case, and the
 * analytics repository. Nothing is cached or scoped, so every injection builds a new graph.
 */
class NotificationsComponent private constructor(
    contextHolder: ContextHolder,
    alarmManagerHolder: AlarmManagerHolder
) : NotificationsFragmentInjector {

    private val presenterFactory = NotificationsPresenterFactory()
    private val provisions = ScreenProvisions(contextHolder.context, alarmManagerHolder.alarmManager)

    override fun inject(instance: NotificationsFragment) {
        ViewStateInjector.injectPresenter(instance, presenterFactory.createPresenter(provisions.notificationsUseCase()))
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
