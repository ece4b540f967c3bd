package app.parking2

import app.module.AlarmManagerHolder
import app.module.ContextHolder
import app.module.ScreenComponentBuilder
import app.module.ScreenProvisions

/**
 * ComponentHolder as Dagger builds it: both holders must be given, and each injection gets the
 * analytics repository HistoryModule provides and the session presenter over a ParkingInteractor
 * wired as the history screen's (history2.DaggerHistoryComponent); nothing is scoped.
 */
class DaggerComponentHolder private constructor(contextHolder: ContextHolder, alarmManagerHolder: AlarmManagerHolder) :
    ComponentHolder {
    private val provisions = ScreenProvisions(contextHolder.context, alarmManagerHolder.alarmManager)

    override fun inject(instance: ActiveParkingSessionView) {
        instance.analyticsRepository = provisions.analyticsRepository()
        instance.mPresenter = ParkingPresenterFactory().create(provisions.parkingInteractor())
    }

    class Builder : ScreenComponentBuilder<ComponentHolder>(::DaggerComponentHolder)

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
