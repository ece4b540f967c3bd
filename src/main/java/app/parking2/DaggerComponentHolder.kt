package app.parking2

import app.module.AlarmManagerHolder
import app.module.ContextHolder
import app.module.ScreenProvisions
import dagger.internal.Preconditions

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

    class Builder internal constructor() {
        private var contextHolder: ContextHolder? = null
        private var alarmManagerHolder: AlarmManagerHolder? = null

        fun contextHolder(contextHolder: ContextHolder) = apply { this.contextHolder = Preconditions.checkNotNull(contextHolder) }

        fun alarmManagerHolder(alarmManagerHolder: AlarmManagerHolder) =
            apply { this.alarmManagerHolder = Preconditions.checkNotNull(alarmManagerHolder) }

        /**
         * Fails with IllegalStateException naming the class if either holder was never given.
         */
        fun build(): ComponentHolder {
            Preconditions.checkBuilderRequirement(contextHolder, ContextHolder::class.java)
            Preconditions.checkBuilderRequirement(alarmManagerHolder, AlarmManagerHolder::class.java)
            return DaggerComponentHolder(contextHolder!!, alarmManagerHolder!!)
        }
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
