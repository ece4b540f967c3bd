package app.screen

import app.module.ContextHolder
import app.module.ScreenContextComponentBuilder
import app.module.ScreenProvisions
import app.session.base.ViewStateInjector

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

    class Builder : ScreenContextComponentBuilder<FragmentInjectorBuilder>(::DaggerVehicleDetailsComponent)

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
