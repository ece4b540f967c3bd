/*
 * Turns each request from the view into a stream of view states by calling AccountService, and
 * delivers those states to the view on the main thread.
 */
package app.changepassword

import service.AccountService

class ChangePasswordPresenter(
  private val interactor: AccountService
) : com.hannesdorfmann.mosby3.mvi.MviBasePresenter<ChangePasswordView, ChangePasswordViewState>() {

  override fun bindIntents() {
    // switchMap drops a running request's states once a new request arrives. distinctUntilChanged
    // then skips a repeat, for example the second Loading that follows a Loading.
    val changePasswordIntent = intent(ChangePasswordView::changePasswordIntents)
      .switchMap { request ->
        changePassword(request.oldPassword, request.newPassword, request.newPasswordConfirm)
      }
      .distinctUntilChanged()
      .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
    subscribeViewState(changePasswordIntent, ChangePasswordView::renderState)
  }

  /**
   * Emits Loading first, then Success when the call completes. On failure it emits
   * ChangePasswordError instead of ending the stream.
   */
  private fun changePassword(oldPassword: String, newPassword: String, newPasswordConfirm: String) =
    interactor.changePassword(oldPassword, newPassword, newPasswordConfirm)
      .andThen<ChangePasswordViewState>(io.reactivex.Observable.just(ChangePasswordViewState.Success))
      .cast(ChangePasswordViewState::class.java)
      .startWith(ChangePasswordViewState.Loading)
      .onErrorReturn {
        ChangePasswordViewState.ChangePasswordError(it)
      }
}
