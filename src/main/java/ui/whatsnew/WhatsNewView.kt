package ui.whatsnew

import app.session.base.StateRenderer
import ga.k_2

interface WhatsNewView : StateRenderer<CynoTiaDetailViewState> {

    /**
     * Each emitted index is passed to getCynoTiaByType to choose the news to show.
     */
    fun getNewsIndexStream(): k_2<Int>
}
