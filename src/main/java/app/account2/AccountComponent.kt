package app.account2

import app.module.ContextHolder
import app.module.ScreenContextComponentBuilder
import app.module.ScreenProvisions

/**
 * Injector for the drawer header: sets its presenter over the account service. Nothing is cached
 * or scoped, so every injection builds a new graph.
 */
class AccountComponent private constructor(
    contextHolder: ContextHolder
) : AccountDrawerHeaderSubcomponent {

    private val accountModule = AccountModule()
    private val provisions = ScreenProvisions(contextHolder.context)

    override fun inject(instance: AccountDrawerHeader) {
        instance.mPresenter = accountModule.providePresenter(provisions.accountService())
    }

    class Builder : ScreenContextComponentBuilder<AccountDrawerHeaderSubcomponent>(::AccountComponent)

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
