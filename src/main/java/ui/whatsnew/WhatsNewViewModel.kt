package ui.whatsnew

import app.cynotia.CynoTiaInteractor
import d8.c_2
import ga.k_2
import ja.a_2

class WhatsNewViewModel(private val cynoTiaInteractor: CynoTiaInteractor) :
    c_2<WhatsNewView, CynoTiaDetailViewState>() {

    /**
     * Each index from the view's stream is turned into a state by fetchNews, and those states go
     * to WhatsNewView::renderState.
     */
    override fun f() {
        j(
            h(WhatsNewView::getNewsIndexStream)
                .f0 { fetchNews(it) }
                .v()
                .Q(a_2.a()),
            WhatsNewView::renderState
        )
    }

    private fun fetchNews(index: Int): k_2<CynoTiaDetailViewState> {
        // Falls back to the empty state when nothing is emitted and to the error state on failure
        return cynoTiaInteractor
            .getCynoTiaByType(index)
            .j(WhatsNewDetailMapper)
            .l(CynoTiaDetailViewState::class.java)
            .Y(CynoTiaDetailViewState.Empty)
            .T(WhatsNewErrorMapper)
    }
}
