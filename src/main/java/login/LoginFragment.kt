/*
 * Runs the login screen: it sets up the username and password fields, the submit button and the
 * links, sends credentials to the presenter, and reacts to the view states the presenter sends
 * back through renderState. A login starts in loginRequests, on a button click or the keyboard
 * Done action. renderState then either reports success to the host through LoginFragmentCallback
 * or opens a screen or dialog chosen by the error's type. The RGPD and account-setup screens
 * return through onActivityResult, where a result other than OK sets pendingRetry. onResume turns
 * that flag into one event on the subject returned by logoutEvents.
 */
package login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.error.RequestError
import app.errors.ParseException
import app.model.AppSettings
import app.model.LoginCredentials
import app.module.AlarmManagerHolder
import app.module.ContextHolder
import app.prefs.VersionCheckStore
import app.session.base.BaseFragment
import app.ui.base.EstacionarDialogBuilder
import app.ui.base.InputValidator
import auth.error.ApiError
import auth.error.LoginContractException
import auth.error.LoginDataException
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.editorActions
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable
import javax.security.auth.login.LoginException
import pt.maksu.vvm.R
import app.exceptions.ApiException
import pt.raldalix.vvestacionar.ui.auth.register.RegisterActivity
import pt.raldalix.vvestacionar.ui.client_support.ClientSupportActivity
import pt.raldalix.vvestacionar.ui.common.view.EditTextClearable
import pt.raldalix.vvestacionar.ui.common.view.UnderlineTextView
import pt.raldalix.vvestacionar.ui.configure_account.ConfigureAccountActivity
import pt.raldalix.vvestacionar.ui.recover_password.RecoverPasswordActivity
import pt.raldalix.vvestacionar.ui.rgpd.operator.OperatorRGPDActivity
import pt.raldalix.vvestacionar.ui.webview.WebViewActivity

class LoginFragment : BaseFragment<LoginView, LoginPresenter>(), LoginView {
    
        /**
         * The host must implement this: renderState and onActivityResult cast mCallback to it with
         * as, which throws ClassCastException if the host does not.
         */
        interface LoginFragmentCallback : BaseFragment.FragmentCallback {
            fun onLoginSucceeded()
        }
    
        /**
         * Request codes that onActivityResult separates from results meant for the base class;
         * both codes lead to the same handling.
         */
        companion object {
            private const val REQUEST_CODE_RGPD = 200
            private const val REQUEST_CODE_CONFIGURE_ACCOUNT = 300
        }
    
        /**
         * The single subject returned by logoutEvents; onResume pushes one Unit into it after an
         * RGPD or account-setup screen comes back without RESULT_OK.
         */
        private val stopSubject = PublishSubject.create<Unit>()
        /**
         * Set in onActivityResult and cleared in onResume once its event is sent, so each such
         * result produces one emission.
         */
        private var pendingRetry = false
    
        override fun renderState(viewState: LoginViewState) {
            // States are not re-applied while the view state is being restored
            if (!isRestoringViewState && viewState !is LoginViewState.LoggedOut) {
                // The branches below navigate or show dialogs, which are one-shot effects, so they
                // must not run again when a state is replayed during restoration.
                when (viewState) {
                    is LoginViewState.LoggedIn -> {
                        // The version check is marked as done before the host is told that login
                        // succeeded, and close() runs last.
                        showProgress()
                        (mCallback as LoginFragmentCallback).onLoginSucceeded()
                        close()
                    }
                    is LoginViewState.Idle -> showParkingWheel()
                    is LoginViewState.LoggedOut -> Unit
                    is LoginViewState.ErrorOnLogin -> {
                        // close() runs before any error screen or dialog is opened.
                        close()
                        val error = viewState.error
                        // when takes the first branch whose type matches, so an error that matches
                        // several types gets the earliest one. For RequestError or LoginException
                        // the message comes from the ApiException data when the error is also an
                        // ApiException, and from getErrorMessage otherwise.
                        when (error) {
                            is LoginContractException -> OperatorRGPDActivity.startForResult(this, REQUEST_CODE_RGPD)
                            is LoginDataException ->
                                ConfigureAccountActivity.openFromFragment(this)
                            is ApiError ->
                                EstacionarDialogBuilder(requireActivity())
                                        .setMessage(R.string.loginNewClientTitle)
                                        .setMessageView(getErrorMessage(error))
                                        .setCancelable(false)
                                        .setNegativeButton(R.string.back) { dialog, _ -> dialog.dismiss() }
                                        .setSecondaryButton(R.string.knowMore) { dialog, _ ->
                                            dialog.dismiss()
                                            // The secondary button opens the FAQ address from the
                                            // presenter's settings in a web view, with the FAQ
                                            // string as the title.
                                            WebViewActivity.start(requireActivity(),
                                                    requirePresenter().settings.mobilityFAQUrl,
                                                    getString(R.string.questions_asked_frequently))
                                        }
                                        .show()
                            is ParseException ->
                                EstacionarDialogBuilder(requireActivity())
                                        .setMessage(R.string.warning)
                                        .setMessageView(getString(R.string.internet_error))
                                        .setCancelable(false)
                                        .setNegativeButton(R.string.back) { dialog, _ -> dialog.dismiss() }
                                        .show()
                            is RequestError,
                            is LoginException ->
                                EstacionarDialogBuilder(requireActivity())
                                        .setMessage(R.string.warning)
                                        .setMessageView((error as? ApiException)?.data()?.message ?: getErrorMessage(error))
                                        .setCancelable(false)
                                        .setNegativeButton(R.string.back) { dialog, _ -> dialog.dismiss() }
                                        .show()
                            else ->
                                EstacionarDialogBuilder(requireActivity())
                                        .setMessage(R.string.warning)
                                        .setMessageView(getErrorMessage(error))
                                        .setCancelable(false)
                                        .setNegativeButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
                                        .show()
                        }
                    }
                }
            }
        }
    
        /**
         * Builds the form once per view: it hides the toolbar controls and sets up validation, the
         * links and the listeners that keep the submit button's enabled state current.
         */
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
    
            // INVISIBLE hides these controls but keeps the layout space they take.
            view.findViewById<AppCompatButton>(R.id.back_button).visibility = View.INVISIBLE
            view.findViewById<AppCompatTextView>(R.id.toolbar_title).visibility = View.INVISIBLE
    
            val validator = InputValidator()
            // The validator's lists are matched by index: the first entry is the username field
            // and the second is the password field.
            validator.editTexts = (listOf<AppCompatEditText>(
                    view.findViewById<EditTextClearable>(R.id.login_screen_username_edit_text),
                    view.findViewById<AppCompatEditText>(R.id.login_screen_password_edit_text))
            )
    
            // The email pattern from settings applies to the username; the password's entry is
            // null.
            validator.regex = mutableListOf(
                    Regex(requirePresenter().settings.regexEmail),
                    null)
    
            val submit = view.findViewById<AppCompatButton>(R.id.login_screen_start_login)
            validator.button = submit
            // The watchers are attached only after editTexts, regex and button are all set.
            validator.attachWatchers()
    
            view.findViewById<UnderlineTextView>(R.id.login_screen_recover_password).setOnClickListener { openRecoverPassword() }
            view.findViewById<AppCompatTextView>(R.id.login_screen_client_support).setOnClickListener { openClientSupport() }
            view.findViewById<AppCompatTextView>(R.id.login_screen_register).setOnClickListener { startActivity(Intent(requireActivity(), RegisterActivity::class.java)) }
    
            // This needs the inflated view, because bindTermsLinks finds the text view through
            // requireView.
            bindTermsLinks(requirePresenter().settings)
    
            // Recomputes the button state both before and after every edit, and only
            // afterTextChanged sees the final text. The validator was given the same button, so
            // these listeners work on it alongside the validator's own watchers.
            val watcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable?) = updateLoginButton()
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = updateLoginButton()
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            }
            view.findViewById<EditTextClearable>(R.id.login_screen_username_edit_text).addTextChangedListener(watcher)
            view.findViewById<AppCompatEditText>(R.id.login_screen_password_edit_text).addTextChangedListener(watcher)
        }
    
        /**
         * Both request codes have the same outcome: RESULT_OK completes the login through the host
         * without a new request. Any other result, a cancelled screen included, is handed on to
         * onResume.
         */
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            when (requestCode) {
                REQUEST_CODE_RGPD,
                REQUEST_CODE_CONFIGURE_ACCOUNT ->
                    if (resultCode == Activity.RESULT_OK) {
                        showProgress()
                        (mCallback as LoginFragmentCallback).onLoginSucceeded()
                    } else {
                        // Nothing is emitted here; onResume sends the event when this fragment is
                        // resumed after the result.
                        pendingRetry = true
                    }
                else -> super.onActivityResult(requestCode, resultCode, data)
            }
        }
    
        override fun onCreateView(inflater: LayoutInflater,
                                  container: ViewGroup?,
                                  savedInstanceState: Bundle?): View? {
            // Runs on every view creation, so a fragment whose view is recreated registers again.
            requirePresenter().registerFcmToken()
            return inflater.inflate(R.layout.fragment_login, container, false)
        }
    
        /**
         * Each Done press on the password keyboard and each submit click becomes one
         * LoginCredentials, built from the fields' text at that moment. Other IME actions are
         * dropped, and map {} turns the Done action into Unit so that both streams have the same
         * type for merge.
         */
        override fun loginRequests(): Observable<LoginCredentials> {
            return Observable.merge(requireView().findViewById<AppCompatEditText>(R.id.login_screen_password_edit_text).editorActions()
                    .filter { it == EditorInfo.IME_ACTION_DONE }
                    .map { },
                    requireView().findViewById<AppCompatButton>(R.id.login_screen_start_login).clicks())
                    .map {
                        // Tracked on every submission, before the fields are read.
                        analyticsRepository.trackLogin()
                        LoginCredentials(requireView().findViewById<EditTextClearable>(R.id.login_screen_username_edit_text).text.toString().trim(),
                                requireView().findViewById<AppCompatEditText>(R.id.login_screen_password_edit_text).text.toString(),
                                "",
                "")
                    }
        }
    
        /**
         * Returns the same subject on every call, so every subscriber sees the same events.
         */
        override fun logoutEvents(): PublishSubject<Unit> = stopSubject
    
        override fun onResume() {
            super.onResume()

            // Emits at most once per result that was not OK, because the flag is cleared straight
            // after.
            if (pendingRetry) {
                stopSubject.onNext(Unit)
                pendingRetry = false
            }
        }
    
        override fun onAttach(context: Context) {
            super.onAttach(context)
    
            // The lifecycle calls onAttach before onCreateView, so whatever this injects is ready
            // before onCreateView and onViewCreated run.
            DaggerLoginComponent.builder()
                    .contextHolder(ContextHolder(context))
                    .alarmManagerHolder(AlarmManagerHolder(context))
                    .build()
                    .inject(this)
        }
    
        private fun showProgress() {
            // The only work done here is markVersionChecked on a new VersionCheckStore.
            with (VersionCheckStore(requireContext())) {
                markVersionChecked()
            }
        }
    
        private fun openRecoverPassword() {
            RecoverPasswordActivity.start(requireActivity())
        }
    
        private fun openClientSupport() {
            ClientSupportActivity.launch(requireActivity())
        }
    
        private fun bindTermsLinks(settings: AppSettings) {
            // Builds a spannable from the label and makes the two link substrings clickable.
            SpannableString(requireActivity().getString(R.string.register_terms_and_conditions_label)).also {
                val termsLinkText = requireActivity().getString(R.string.register_terms_and_conditions_link_text)
                val termsSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        WebViewActivity.start(requireActivity(), settings.urlTerms, requireActivity().getString(R.string.terms_and_conditions))
                    }
    
                    // super is not called, so ClickableSpan's default link color is not applied;
                    // only the underline is set.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = true
                    }
                }
                val privacyLinkText = requireActivity().getString(R.string.register_policy_of_privacy_link_text)
                val privacySpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        WebViewActivity.start(requireActivity(), settings.urlPrivacyPolicy, requireActivity().getString(R.string.privacy))
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = true
                    }
                }
                // Each span covers the first occurrence of its link text. If the label lacks that
                // text, indexOf gives -1 and setSpan throws. For example, the label "Accept the
                // Terms" with the link "Terms" gives a span from 11 to 16.
                it.setSpan(termsSpan,
                        it.indexOf(termsLinkText),
                        it.indexOf(termsLinkText) + termsLinkText.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    
                it.setSpan(privacySpan,
                        it.indexOf(privacyLinkText),
                        it.indexOf(privacyLinkText) + privacyLinkText.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    
                requireView().findViewById<AppCompatTextView>(R.id.login_screen_terms_text).text = it
                // Without LinkMovementMethod, taps on the ClickableSpans never reach onClick.
                requireView().findViewById<AppCompatTextView>(R.id.login_screen_terms_text).movementMethod = LinkMovementMethod.getInstance()
            }
        }
    
        private fun updateLoginButton() {
            with (requireView()) {
                val password = findViewById<AppCompatEditText>(R.id.login_screen_password_edit_text).text?.trim().toString()
                val username = findViewById<EditTextClearable>(R.id.login_screen_username_edit_text).text?.trim().toString()
    
                findViewById<AppCompatButton>(R.id.login_screen_start_login).isEnabled =
                        password.run {
                            isNotBlank()
                        } &&
                        username.run {
                            // matches requires the whole username to fit the pattern, not just a
                            // part of it.
                            isNotBlank() &&
                            Regex(requirePresenter().settings.regexEmail).matches(username)
                        }
            }
        }
    }
