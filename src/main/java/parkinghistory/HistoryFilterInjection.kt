package parkinghistory

import app.module.HistoryModule
import app.session.base.EmptyBaseActivity
import app.session.base.ViewStateInjector

/**
 * The filter screen's injector: an empty presenter (the screen sends no intents) and a new
 * analytics tracker on each injection.
 */
internal object HistoryFilterInjection {

    fun injector(): HistoryFilterSubcomponent = object : HistoryFilterSubcomponent {
        override fun inject(instance: HistoryFilterFragment) {
            ViewStateInjector.injectPresenter(instance, EmptyBaseActivity())
            ViewStateInjector.injectViewState(instance, HistoryModule().provideHistoryStore())
        }
    }
}
