package app.support

import app.model.AppSettings
import app.support.SupportViewState.OnSettingsReceived
import app.supportsettings.Settings2

/**
 * Keeps only surl_faqs from AppSettings; the support screen needs nothing else.
 */
internal object SettingsLoadedMapper : (AppSettings) -> ga.n_2<out OnSettingsReceived> {

    override fun invoke(settings: AppSettings): ga.n_2<out OnSettingsReceived> {
        return ga.k_2.K(OnSettingsReceived(Settings2(settings.surl_faqs)))
    }

}
