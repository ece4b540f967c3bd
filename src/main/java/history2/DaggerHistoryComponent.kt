package history2

import app.module.AlarmManagerHolder
import app.module.ContextHolder
import app.module.ScreenProvisions
import app.session.base.ViewStateInjector
import dagger.internal.Preconditions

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

    class Builder internal constructor() {
        private var contextHolder: ContextHolder? = null
        private var alarmManagerHolder: AlarmManagerHolder? = null

        fun contextHolder(contextHolder: ContextHolder) = apply { this.contextHolder = Preconditions.checkNotNull(contextHolder) }

        fun alarmManagerHolder(alarmManagerHolder: AlarmManagerHolder) =
            apply { this.alarmManagerHolder = Preconditions.checkNotNull(alarmManagerHolder) }

        fun build(): HistoryInjectorBuilder {
            Preconditions.checkBuilderRequirement(contextHolder, ContextHolder::class.java)
            Preconditions.checkBuilderRequirement(alarmManagerHolder, AlarmManagerHolder::class.java)
            return DaggerHistoryComponent(contextHolder!!, alarmManagerHolder!!)
        }
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
