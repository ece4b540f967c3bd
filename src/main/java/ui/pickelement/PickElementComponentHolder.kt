package ui.pickelement

import app.module.HistoryModule
import app.module.SettingsModule
import app.session.base.ViewStateInjector

/**
 * The picker's injector: an empty presenter (the picker sends no intents) and a new analytics
 * tracker on each injection. Nothing is kept between calls.
 */
object PickElementComponentHolder {

    fun get(): PickElementSubcomponent = object : PickElementSubcomponent {
        override fun inject(instance: PickElementFragment) {
            ViewStateInjector.injectPresenter(instance, SettingsModule().provideSettingsStore())
            ViewStateInjector.injectViewState(instance, HistoryModule().provideHistoryStore())
        }
    }
}
