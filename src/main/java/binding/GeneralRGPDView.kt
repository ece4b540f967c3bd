package binding

import com.hannesdorfmann.mosby3.mvp.MvpView
import io.reactivex.Observable

/**
 * The general consent screen: it accepts the consents or goes back, and shows what follows.
 */
interface GeneralRGPDView : MvpView {
    fun acceptClicks(): Observable<Boolean>
    fun backPressEvents(): Observable<Unit>
    fun showViewState(viewState: GeneralRGPDViewState)
}
