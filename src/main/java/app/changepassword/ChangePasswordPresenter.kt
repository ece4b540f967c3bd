package app.changepassword

import service.AccountService

/**
 * The three fields of each request go to AccountService unchanged; the outcome becomes a view
 * state.
 */
class ChangePasswordPresenter(
  private val interactor: AccountService
) : d8.c_2<ChangePasswordView, ChangePasswordViewState>() {

  override fun f() {
    val changePasswordIntent = h(ChangePasswordView::changePasswordIntents)
      .f0 { request ->
        changePassword(request.oldPassword, request.newPassword, request.newPasswordConfirm)
      }
      .v()
      .Q(ja.a_2.a())
    j(changePasswordIntent, ChangePasswordView::renderState)
  }

  private fun changePassword(oldPassword: String, newPassword: String, newPasswordConfirm: String) =
    interactor.changePassword(oldPassword, newPassword, newPasswordConfirm)
      .c<ChangePasswordViewState>(ga.k_2.K(ChangePasswordViewState.Success))
      .l(ChangePasswordViewState::class.java)
      .Y(ChangePasswordViewState.Loading)
      .T {
        // The original throwable is kept so the fragment can match its type in showError.
        ChangePasswordViewState.ChangePasswordError(it)
      }
}
