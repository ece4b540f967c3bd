package app.webview

import app.module.HistoryModule
import app.module.SettingsModule
import app.session.base.ViewStateInjector

/**
 * The web page fragment's injector: an empty presenter (the page sends no intents) and a new
 * analytics tracker on each injection. builder() needs no module, so it hands the injector at once.
 */
object WebViewComponent {

    @JvmStatic
    fun builder(): WebViewInjector = object : WebViewInjector {
        override fun inject(instance: WebViewFragment) {
            ViewStateInjector.injectPresenter(instance, SettingsModule().provideSettingsStore())
            ViewStateInjector.injectViewState(instance, HistoryModule().provideHistoryStore())
        }
    }
}
