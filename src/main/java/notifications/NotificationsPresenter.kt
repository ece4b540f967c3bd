/*
 * Merges two view intents into one stream of NotificationsViewState. Refresh events load the
 * stored notifications, and relay emissions send an edited set to NotificationsUseCase. Because
 * both use switchMap, a newer event cancels the request still running for the same intent. States
 * are deduplicated and delivered to renderState on the main thread.
 */
package notifications

import app.model.EstacionarNotifications
import app.notifications2.NotificationsUseCase
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class NotificationsPresenter(private val notificationsInteractor: NotificationsUseCase) :
  MviBasePresenter<NotificationsView, NotificationsViewState>() {

  override fun bindIntents() {
    // The two branches run independently, so load and update states can interleave.
    val states = Observable.merge(
      intent(NotificationsView::refreshEvents).switchMap {
        loadNotifications()
      },
      intent(NotificationsView::notificationsRelay)
        .switchMap { updateNotifications(it) })

    subscribeViewState(
      states
        .distinctUntilChanged()
        .observeOn(AndroidSchedulers.mainThread()),
      NotificationsView::renderState
    )
  }

  /**
   * renderState ignores Initial; a LoadingNotificationsError closes the wheel and shows the error.
   */
  private fun loadNotifications(): Observable<NotificationsViewState> {
    // onErrorReturn comes after startWith, so a failure follows Initial and ends only this inner
    // stream, not the merged one.
    return notificationsInteractor.notifications
      .flatMapObservable { Observable.just(NotificationsViewState.NotificationsLoaded(it)) }
      .cast(NotificationsViewState::class.java)
      .startWith(NotificationsViewState.Initial)
      .onErrorReturn { NotificationsViewState.LoadingNotificationsError(it) }
  }

  private fun updateNotifications(notifications: EstacionarNotifications): Observable<NotificationsViewState> {
    return notificationsInteractor.updateNotifications(notifications)
      .flatMapObservable { Observable.just(NotificationsViewState.NotificationsLoaded(it)) }
      .cast(NotificationsViewState::class.java)
      .startWith(NotificationsViewState.Loading)
      .onErrorResumeNext { error: Throwable -> errorState(error) }
  }

  /**
   * After an update fails, the stored list is fetched again; if that fetch also fails, the
   * original update error is reported as LoadingNotificationsError.
   */
  private fun errorState(error: Throwable): Observable<NotificationsViewState> {
    return notificationsInteractor.notifications
      .flatMapObservable {
        Observable.just(
          NotificationsViewState.UpdatingNotificationsError(it, error)
        )
      }
      .cast(NotificationsViewState::class.java)
      .onErrorReturn { NotificationsViewState.LoadingNotificationsError(error) }
  }
}
