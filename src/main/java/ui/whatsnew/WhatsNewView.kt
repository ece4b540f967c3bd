package ui.whatsnew

import app.session.base.StateRenderer
import io.reactivex.Observable

interface WhatsNewView : StateRenderer<CynoTiaDetailViewState> {

    /**
     * Each emitted index is passed to getCynoTiaByType to choose the news to show.
     */
    fun getNewsIndexStream(): Observable<Int>
}
