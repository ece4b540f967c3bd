/*
 * Saves each app-usage change the view emits through the preferences interactor, then renders the
 * outcome back to the view as a SaveResult.
 */
package parking.appusage

import app.preferences.PreferencesInteractor
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import io.reactivex.Observable
import pt.raldalix.domain.model.AppUsage

internal class AppUsagePresenter(private val interactor: PreferencesInteractor): MviBasePresenter<AppUsageView, SaveResult>() {

    override fun bindIntents() {
        subscribeViewState(intent(AppUsageView::appUsageChanges)
                .flatMap { saveAppUsage(it) }
                .share()
                , AppUsageView::renderState
        )
    }

    private fun saveAppUsage(usage: AppUsage): Observable<SaveResult> {
        // Saving is emitted only after the save completes. Any error becomes FailedToSaveAppUsage,
        // so a failed save never ends the intent stream.
        return interactor.setAppUsage(usage).andThen(Observable.just(SaveResult.Saving))
                .ofType(SaveResult::class.java)
                .onErrorReturn { SaveResult.FailedToSaveAppUsage }
    }

}
