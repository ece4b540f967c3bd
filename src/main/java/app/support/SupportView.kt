package app.support

import app.session.base.StateRenderer

interface SupportView : StateRenderer<SupportViewState> {
    /**
     * The presenter starts a settings load from each value this emits.
     */
    fun loadSettingsIntent(): ga.k_2<Unit>
}
