package app.parking.session

import app.module.AlarmManagerHolder
import app.module.ContextHolder
import app.module.ScreenComponentBuilder
import app.module.ScreenProvisions
import pt.raldalix.vvestacionar.ui.map.view.new_parking_session.short_duration_parking.ShortDurationParking

/**
 * Injector for ShortDurationParking: sets its presenter and analytics repository. Nothing is
 * cached or scoped, so every injection builds a new graph. The DeviceSession callback has no
 * provider here; the view's host sets it.
 */
class ParkingComponentBuilder private constructor(
    contextHolder: ContextHolder,
    alarmManagerHolder: AlarmManagerHolder
) : ShortDurationParkingSubcomponent {

    private val viewModelFactory = CreateNewShortDurationParkingViewModelFactory()
    private val provisions = ScreenProvisions(contextHolder.context, alarmManagerHolder.alarmManager)

    override fun inject(instance: ShortDurationParking) {
        val analyticsRepository = provisions.analyticsRepository()
        instance.mPresenter = viewModelFactory.createViewModel(
            provisions.parkingInteractor(), provisions.parkingSessionRepository(), analyticsRepository
        )
        instance.analyticsRepository = analyticsRepository
    }

    class Builder : ScreenComponentBuilder<ShortDurationParkingSubcomponent>(::ParkingComponentBuilder)

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
