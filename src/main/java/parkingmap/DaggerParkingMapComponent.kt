/*
 * Wires ParkingMap from a context holder and an alarm manager holder: ScreenComponentBuilder gets
 * the private constructor, and inject fills the view's presenter and analytics fields from
 * ScreenProvisions.
 */
package parkingmap

import app.module.AlarmManagerHolder
import app.module.ContextHolder
import app.module.ScreenComponentBuilder
import app.module.ScreenProvisions
import app.parkingmap.ui.ParkingMapPresenterFactory
import app.parkingmap.ui.ParkingMapSubcomponent
import pt.raldalix.vvestacionar.ui.map.view.parking_map.ParkingMap

/**
 * Injector for ParkingMap: sets its presenter and analytics repository. Nothing is cached or
 * scoped, so every injection builds a new graph.
 */
class DaggerParkingMapComponent private constructor(
    private val contextHolder: ContextHolder,
    alarmManagerHolder: AlarmManagerHolder
) : ParkingMapSubcomponent {

    private val presenterFactory = ParkingMapPresenterFactory()
    /**
     * Built once per component from the holders' context and alarm manager; each inject draws the
     * presenter's repositories and the analytics repository from it.
     */
    private val provisions = ScreenProvisions(contextHolder.context, alarmManagerHolder.alarmManager)

    override fun inject(instance: ParkingMap) {
        instance.mPresenter = presenterFactory.createPresenter(
            contextHolder.context, provisions.parkingSessionRepository(), provisions.welraZoViewModel(),
            provisions.remoteConfigAccess()
        )
        instance.analyticsRepository = provisions.analyticsRepository()
    }

    /**
     * Passing ::DaggerParkingMapComponent lets the builder reach the private constructor.
     */
    class Builder : ScreenComponentBuilder<ParkingMapSubcomponent>(::DaggerParkingMapComponent)

    companion object {
        /**
         * Lets Java callers write DaggerParkingMapComponent.builder() without going through
         * Companion.
         */
        @JvmStatic
        fun builder() = Builder()
    }
}
