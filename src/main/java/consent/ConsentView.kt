package consent

import app.session.base.StateRenderer
import ga.k_2

interface ConsentView : StateRenderer<ConsentResult> {

    /**
     * Each emitted Boolean is passed to ConsentPresenter.acceptConsent.
     */
    fun acceptClicks(): k_2<Boolean>
}
