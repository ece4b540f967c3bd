package di.parkingsession

import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import io.reactivex.Observable
import app.cynotia.CynoTiaInteractor
import io.reactivex.android.schedulers.AndroidSchedulers
import mapper.toNotifications
import app.whatsnew.ui.ChangeWhatsNewsStatusUI

internal class CynoTiaPresenter(private val cynoTiaInteractor: CynoTiaInteractor) : MviBasePresenter<CynoTiaView, CynoTiaState>() {

    /**
     * Emits CynoTiaIdle first, then Empty or Successful. A failure becomes CynoTiaError, so
     * this inner stream ends normally and later intents still load.
     */
    private fun loadCynoTia() =
        cynoTiaInteractor.getAllCynoTia()
            .flatMapObservable {
                // An empty list maps to CynoTiaEmpty, not to Successful with no items.
                if (it.notificationList.isEmpty()) {
                    Observable.just<CynoTiaState>(CynoTiaState.CynoTiaEmpty)
                } else {
                    Observable.just<CynoTiaState>(CynoTiaState.CynoTiaSuccessful(it.toNotifications()))
                }
            }
            .ofType(CynoTiaState::class.java)
            .startWith(CynoTiaState.CynoTiaIdle)
            .onErrorReturn { CynoTiaState.CynoTiaError(it) }

    // Changes the status, then reloads the whole list to render it.
    private fun changeCynoTiaStatus(changeCynoTiaStatusUI: ChangeWhatsNewsStatusUI) =
        cynoTiaInteractor.changeCynoTia(changeCynoTiaStatusUI.cynoTiaId, changeCynoTiaStatusUI.status.value)
            .flatMap { cynoTiaInteractor.getAllCynoTia() }
            .flatMapObservable {
                // An empty reload yields CynoTiaEmpty, the same state the load path uses.
                if (it.notificationList.isEmpty()) {
                    Observable.just<CynoTiaState>(CynoTiaState.CynoTiaEmpty)
                } else {
                    Observable.just<CynoTiaState>(CynoTiaState.ChangeCynoTiaStatusSuccessful(it.toNotifications()))
                }
            }
            .ofType(CynoTiaState::class.java)
            .startWith(CynoTiaState.ChangeCynoTiaStatusIdle)
            .onErrorReturn { CynoTiaState.ChangeCynoTiaStatusError(it) }

    override fun bindIntents() {
        val cynoTiaIntent = intent(CynoTiaView::cynoTiaIntent)
            .flatMap { loadCynoTia() }

        val changeCynoTiaStatusIntent = intent(CynoTiaView::changeCynoTiaStatusIntent)
            .flatMap { changeCynoTiaStatus(it) }

        // distinctUntilChanged drops a state equal to the one before it, e.g. a second
        // CynoTiaEmpty, or Successful with an equal list.
        val observableIntents = Observable.merge(cynoTiaIntent, changeCynoTiaStatusIntent)
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())

        subscribeViewState(observableIntents, CynoTiaView::renderState)
    }
}
