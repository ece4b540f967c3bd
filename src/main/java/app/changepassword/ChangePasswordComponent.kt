package app.changepassword

import app.module.ContextHolder
import app.module.ScreenContextComponentBuilder
import app.module.ScreenProvisions
import app.session.base.ViewStateInjector

/**
 * Injector for ChangePasswordFragment: sets its presenter over the account service, and the
 * analytics repository. Nothing is cached or scoped, so every injection builds a new graph.
 */
class ChangePasswordComponent private constructor(
    contextHolder: ContextHolder
) : ChangePasswordFragmentSubcomponent {

    private val presenterModule = ChangePasswordPresenterModule()
    private val provisions = ScreenProvisions(contextHolder.context)

    override fun inject(instance: ChangePasswordFragment) {
        ViewStateInjector.injectPresenter(instance, presenterModule.providePresenter(provisions.accountService()))
        ViewStateInjector.injectViewState(instance, provisions.analyticsRepository())
    }

    class Builder : ScreenContextComponentBuilder<ChangePasswordFragmentSubcomponent>(::ChangePasswordComponent)

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
