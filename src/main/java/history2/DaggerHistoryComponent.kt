package history2

import app.module.AlarmManagerHolder
import app.module.ContextHolder
import app.module.ScreenComponentBuilder
import app.module.ScreenProvisions
import app.session.base.ViewStateInjector

/**
 * Builds the history screen's graph: its presenter over a ParkingInteractor wired as the parking
 * screen's (app.parking.AppComponent), and the analytics tracker. Nothing is kept between calls.
 */
class DaggerHistoryComponent private constructor(contextHolder: ContextHolder, alarmManagerHolder: AlarmManagerHolder) :
    HistoryInjectorBuilder {
    private val provisions = ScreenProvisions(contextHolder.context, alarmManagerHolder.alarmManager)
    private val presenterFactory = PresenterFactory()

    override fun inject(instance: HistoryFragment) {
        ViewStateInjector.injectPresenter(instance, presenterFactory.create(provisions.parkingInteractor()))
        ViewStateInjector.injectViewState(instance, provisions.analyticsRepository())
    }

    class Builder : ScreenComponentBuilder<HistoryInjectorBuilder>(::DaggerHistoryComponent)

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
