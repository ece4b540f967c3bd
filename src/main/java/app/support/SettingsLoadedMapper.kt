package app.support

import app.model.AppSettings
import app.support.SupportViewState.OnSettingsReceived
import app.supportsettings.Settings2
import io.reactivex.Observable
import io.reactivex.ObservableSource

/**
 * Keeps only urlFAQs from AppSettings; the support screen needs nothing else.
 */
internal object SettingsLoadedMapper : (AppSettings) -> ObservableSource<out OnSettingsReceived> {

    override fun invoke(settings: AppSettings): ObservableSource<out OnSettingsReceived> {
        return Observable.just(OnSettingsReceived(Settings2(settings.urlFAQs)))
    }

}
