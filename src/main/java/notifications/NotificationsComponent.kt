package notifications

import app.module.AlarmManagerHolder
import app.module.ContextHolder
import app.module.ScreenComponentBuilder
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

    class Builder : ScreenComponentBuilder<NotificationsFragmentInjector>(::NotificationsComponent)

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
