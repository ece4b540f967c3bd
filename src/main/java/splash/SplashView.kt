/*
 * The presenter binds these five intent streams. renderState, inherited from StateRenderer,
 * receives each state the presenter emits.
 */
package splash

import app.session.base.StateRenderer
import io.reactivex.Observable

interface SplashView : StateRenderer<SplashViewState> {
    fun dynamicLinkIntent(): Observable<Boolean>
    fun initAppIntent(): Observable<Boolean>
    fun startLocationIntent(): Observable<Unit>
    fun forceClearIntent(): Observable<Unit>
    fun versionCheckIntent(): Observable<Unit>
}
