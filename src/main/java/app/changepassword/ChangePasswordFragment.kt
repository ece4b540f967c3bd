/*
 * Feeds a change-password form to the presenter as a stream of requests and draws the states it
 * gets back. Clicks on the submit button and Done on the confirmation field are merged, and each
 * becomes a request built from the three fields' text. renderState shows loading, routes errors to
 * the fields or a dialog, and on success shows a dialog and then pops the back stack. The fragment
 * is also the TextWatcher of all three fields. It adds itself in onCreateView and removes itself
 * in onDestroyView, so the submit button is enabled only while every field has text.
 */
package app.changepassword

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import app.api.errors.FirstErrorStub as EmptyPasswordException
import app.api.errors.SecondErrorStub as InvalidPasswordException
import app.api.errors.FourthErrorStub as PasswordMismatchException
import app.module.ContextHolder
import app.request.ChangePasswordRequest
import app.session.base.BaseFragment
import app.ui.AppComponentHolder
import kotlinx.android.synthetic.main.fragment_change_password.*
import kotlinx.android.synthetic.main.fragment_change_password.view.*
import pt.maksu.vvm.R

class ChangePasswordFragment : BaseFragment<ChangePasswordView, ChangePasswordPresenter>(),
  ChangePasswordView, TextWatcher {

  /**
   * Reads the inflated view with `view!!`, so it must be called only after onCreateView has
   * returned a view, or it throws.
   */
  override fun changePasswordIntents(): io.reactivex.Observable<ChangePasswordRequest> {
    val submitIntent = com.jakewharton.rxbinding2.view.RxView.clicks(view!!.view_submit_btn)
      .map(com.jakewharton.rxbinding2.internal.AnyToUnit)

    // Only IME_ACTION_DONE on the confirmation field counts and other actions are dropped. `map {
    // }` turns the action id into Unit so both streams have the same type.
    val keyboardSubmitIntent = com.jakewharton.rxbinding2.widget.RxTextView.editorActions(view!!.view_new_password_confirmation)
      .filter { actionId -> actionId == EditorInfo.IME_ACTION_DONE }
      .map { }

    // Field text is read when each event arrives, not at subscription, so typing "a", "b", "b"
    // then clicking emits ChangePasswordRequest("a", "b", "b").
    return io.reactivex.Observable.merge(submitIntent, keyboardSubmitIntent).map {
      val oldPassword = view!!.view_old_password.text.toString()
      val newPassword = view!!.view_new_password.text.toString()
      val newPasswordConfirm = view!!.view_new_password_confirmation.text.toString()

      ChangePasswordRequest(oldPassword, newPassword, newPasswordConfirm)
    }
  }

  override fun renderState(viewState: ChangePasswordViewState) {
    // Returns early while isRestoringViewState is true, so no state is drawn during that time.
    if (isRestoringViewState) return

    when (viewState) {
      is ChangePasswordViewState.Loading -> {
        // Clears errors left by an earlier failed attempt before the new attempt runs.
        view_old_password_container.error = null
        view_new_password_container.error = null
        view_new_password_confirmation_container.error = null
        showParkingWheel()
        hideKeyboard2()
      }

      is ChangePasswordViewState.ChangePasswordError -> {
        close()
        // The base class's handleError gets the error first, and only if it returns false is it
        // shown on the fields or in a dialog.
        if (!handleError(viewState.error)) {
          showError(viewState.error)
        }
      }

      // Success is an object, so it is matched by equality rather than `is`.
      ChangePasswordViewState.Success -> {
        close()
        // popBackStack is passed as the dialog's callback instead of being run here directly.
        dismissAndShowDialog(R.string.success, R.string.password_changed_successfully) {
          activity?.supportFragmentManager?.popBackStack()
        }
      }
    }
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // Injection runs in onAttach, before onCreateView and onViewCreated use the fragment.
    AppComponentHolder.builder()
      .contextHolder(ContextHolder(context))
      .build()
      .inject(this)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_change_password, container, false)
      .apply {
        // The fragment itself is the watcher, so an edit in any of the three fields reaches
        // afterTextChanged.
        view_old_password.addTextChangedListener(this@ChangePasswordFragment)
        view_new_password.addTextChangedListener(this@ChangePasswordFragment)
        view_new_password_confirmation.addTextChangedListener(this@ChangePasswordFragment)
      }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setActionBarTitle(activity?.getString(R.string.change_password))
    setBackButtonVisible(true)
    // No text change has fired yet, so the button state is set here once. With empty fields it
    // starts disabled.
    updateSubmitButton()
  }

  override fun onDestroyView() {
    // Removed before super.onDestroyView() while the view can still be reached. Safe calls make
    // this a no-op if there is no view.
    view?.view_old_password?.removeTextChangedListener(this)
    view?.view_new_password?.removeTextChangedListener(this)
    view?.view_new_password_confirmation?.removeTextChangedListener(this)
    super.onDestroyView()
  }

  override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

  override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

  override fun afterTextChanged(s: Editable?) {
    updateSubmitButton()
  }

  private fun showError(throwable: Throwable) {
    // Each of the three known errors marks only the fields it concerns, and anything else goes to
    // a dialog with the message from getErrorMessage.
    when (throwable) {
      is EmptyPasswordException -> {
        view_old_password_container.error = requireContext().getString(R.string.passwords_cannot_be_empty)
        view_new_password_container.error = requireContext().getString(R.string.passwords_cannot_be_empty)
        view_new_password_confirmation_container.error = requireContext().getString(R.string.passwords_cannot_be_empty)
      }

      is PasswordMismatchException -> {
        view_new_password_confirmation_container.error = requireContext().getString(R.string.passwords_dont_match)
      }

      is InvalidPasswordException -> {
        view_new_password_container.error = requireContext().getString(R.string.password_invalid_regex)
      }


      else ->
        showErrorDialog (errorDefaultText = getErrorMessage(throwable))
    }
  }

  /**
   * Enabled only when all three fields are non-empty; whitespace counts as text, so " " enables
   * it. Does nothing when there is no view.
   */
  private fun updateSubmitButton() {
    view?.view_submit_btn?.run {
      isEnabled = !view?.view_old_password?.text.isNullOrEmpty() &&
          !view?.view_new_password?.text.isNullOrEmpty() &&
          !view?.view_new_password_confirmation?.text.isNullOrEmpty()
    }
  }
}
