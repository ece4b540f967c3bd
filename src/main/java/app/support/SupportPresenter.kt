package app.support

import app.config2.RemoteConfigAccess
import app.support.SupportViewState.Loading

class SupportPresenter(private val settingsInteractor: RemoteConfigAccess) : d8.c_2<SupportView, SupportViewState>() {

    /**
     * Successful settings become OnSettingsReceived via SettingsLoadedMapper, and failures become
     * ErrorLoadingSettings; Loading is the remaining state.
     */
    private fun loadSettingsState(): ga.k_2<SupportViewState> {
        return settingsInteractor
                .getAppSettings()
                .j(SettingsLoadedMapper)
                .l(SupportViewState::class.java)
                .Y(Loading)
                .T(SettingsErrorMapper)
    }

    override fun f() {
        // Each load intent from the view runs loadSettingsState(), and the resulting states go to
        // renderState.
        j(
                h(SupportView::loadSettingsIntent)
                        .f0 { loadSettingsState() }
                        .v()
                        .Q(ja.a_2.a()), SupportView::renderState)
    }

}
