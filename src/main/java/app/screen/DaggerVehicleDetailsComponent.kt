package app.screen

import app.module.ContextHolder
import app.module.ScreenProvisions
import app.session.base.ViewStateInjector
import dagger.internal.Preconditions

/**
 * Injector for VehicleDetailsFragment, built like the other screens' components: nothing is cached
 * or scoped, so each injection builds a new graph.
 */
class DaggerVehicleDetailsComponent private constructor(contextHolder: ContextHolder) : FragmentInjectorBuilder {
    private val provisions = ScreenProvisions(contextHolder.context)

    override fun inject(instance: VehicleDetailsFragment) {
        ViewStateInjector.injectPresenter(
            instance, VehicleDetailsPresenter(provisions.vehiclesViewModel(), provisions.remoteConfigRepository())
        )
        ViewStateInjector.injectViewState(instance, provisions.analyticsRepository())
    }

    /**
     * Only contextHolder has a setter and must be given; every module is a new default instance.
     */
    class Builder internal constructor() {
        private var contextHolder: ContextHolder? = null

        fun contextHolder(contextHolder: ContextHolder) = apply { this.contextHolder = Preconditions.checkNotNull(contextHolder) }

        fun build(): FragmentInjectorBuilder {
            Preconditions.checkBuilderRequirement(contextHolder, ContextHolder::class.java)
            return DaggerVehicleDetailsComponent(contextHolder!!)
        }
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
