package splash

import app.session.base.StateRenderer
import ga.k_2

interface SplashView : StateRenderer<SplashViewState> {
    /**
     * The emitted value is passed to dynamicLinkFlow to choose the state.
     */
    fun dynamicLinkIntent(): k_2<Boolean>
    fun initAppIntent(): k_2<Boolean>
    fun startLocationIntent(): k_2<Unit>
    fun forceClearIntent(): k_2<Unit>
    fun versionCheckIntent(): k_2<Unit>
}
