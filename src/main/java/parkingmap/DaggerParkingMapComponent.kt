package parkingmap

import app.module.AlarmManagerHolder
import app.module.ContextHolder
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
    private val provisions = ScreenProvisions(contextHolder.context, alarmManagerHolder.alarmManager)

    override fun inject(instance: ParkingMap) {
        instance.mPresenter = presenterFactory.createPresenter(
            contextHolder.context, provisions.parkingSessionRepository(), provisions.welraZoViewModel(),
            provisions.remoteConfigAccess()
        )
        instance.analyticsRepository = provisions.analyticsRepository()
    }

    class Builder {
        private var contextHolder: ContextHolder? = null
        private var alarmManagerHolder: AlarmManagerHolder? = null

        fun contextHolder(contextHolder: ContextHolder) = apply { this.contextHolder = contextHolder }

        fun alarmManagerHolder(alarmManagerHolder: AlarmManagerHolder) = apply { this.alarmManagerHolder = alarmManagerHolder }

        /**
         * Both holders must be supplied first; a missing one fails here with IllegalStateException.
         */
        fun build(): ParkingMapSubcomponent = DaggerParkingMapComponent(
            checkNotNull(contextHolder) { "ContextHolder must be set" },
            checkNotNull(alarmManagerHolder) { "AlarmManagerHolder must be set" }
        )
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
