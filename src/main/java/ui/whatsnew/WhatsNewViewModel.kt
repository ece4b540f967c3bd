/*
 * Turns news index intents from the view into rendered states. Each index starts a fetch that
 * emits Loading, then Success or Error. The merged states are observed on the main thread and
 * passed to renderState.
 */
package ui.whatsnew

import app.cynotia.CynoTiaInteractor
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class WhatsNewViewModel(private val cynoTiaInteractor: CynoTiaInteractor) :
    MviBasePresenter<WhatsNewView, CynoTiaDetailViewState>() {

    /**
     * flatMap lets fetches for successive indexes overlap, so states from an earlier index can
     * arrive after those of a later one.
     */
    override fun bindIntents() {
        subscribeViewState(
            intent(WhatsNewView::getNewsIndexStream)
                .flatMap { fetchNews(it) }
                .share()
                .observeOn(AndroidSchedulers.mainThread()),
            WhatsNewView::renderState
        )
    }

    private fun fetchNews(index: Int): Observable<CynoTiaDetailViewState> {
        // Falls back to the empty state when nothing is emitted and to the error state on failure
        return cynoTiaInteractor
            .getCynoTiaByType(index)
            .flatMapObservable(WhatsNewDetailMapper)
            .ofType(CynoTiaDetailViewState::class.java)
            .startWith(CynoTiaDetailViewState.Loading)
            .onErrorReturn(WhatsNewErrorMapper)
    }
}
