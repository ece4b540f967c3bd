/*
 * Wraps a settings-loading error in ErrorLoadingSettings, the onErrorReturn fallback in
 * SupportPresenter.
 */
package app.support

import app.support.SupportViewState.ErrorLoadingSettings

internal object SettingsErrorMapper : (Throwable) -> SupportViewState {
    override fun invoke(error: Throwable): SupportViewState {
        return ErrorLoadingSettings(error)
    }
}
