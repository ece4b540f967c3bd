/*
 * A two-step registration screen. In the first step the user types a fiscal number, and Continue
 * is enabled only while the text matches the configured regex. Submitting with the button or the
 * Done key sends the text to the presenter through observeNif. The presenter answers through
 * renderState, which either reveals the code step showing where the code went, falls back to web
 * registration, or shows a dialog chosen by the error type. The visibility of registerCodeView is
 * the only record of the current step, and both onResume and renderState read it.
 */
package pt.raldalix.vvestacionar.ui.auth.register

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import app.session.base.BaseActivity
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.editorActions
import app.ui.base.EstacionarDialogBuilder
import app.api.errors.EighthApiErrorException as LoginNewClientException
import app.api.errors.SeventhApiErrorException as NewClientException
import app.api.errors.SixthApiErrorException as RegisterUnavailableException
import io.reactivex.Observable
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.common.view.EditTextClearable
import pt.raldalix.vvestacionar.ui.main.views.estacionar_toolbar.EstacionarToolbarView
import pt.raldalix.vvestacionar.ui.webview.WebViewActivity
import register.RegisterPresenter
import register.RegisterState
import register.RegisterView
import validation.PlateValidator
import java.net.URLEncoder

class RegisterActivity : BaseActivity<RegisterView, RegisterPresenter>(), RegisterView, TextWatcher {

    /**
     * Holds only dialogs made by showErrorDialog, so a later call can dismiss the previous one.
     * The dialogs for specific error types are not kept here.
     */
    private var dialog: AlertDialog? = null

    /**
     * Returns false because the screen is reported manually with a step index in onResume and
     * renderState.
     */
    override fun shouldTrackScreen() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.register)

        setContentView(R.layout.activity_register)
        val toolbar: EstacionarToolbarView = findViewById(R.id.registerToolbar)
        setupToolbar(toolbar)

        // The activity is its own TextWatcher, so onTextChanged re-checks the NIF on every edit.
        findViewById<EditTextClearable>(R.id.registerFragmentNIF).addTextChangedListener(this)

        // This path skips the Continue validation and builds the web URL from whatever the field
        // holds, even if it is empty.
        findViewById<AppCompatButton>(R.id.registerOnlineButton).setOnClickListener { openOnlineRegistration() }
    }

    override fun onResume() {
        super.onResume()

        // reports which step of the register screen is shown
        val layout: LinearLayout = findViewById(R.id.registerCodeView)
        // Step 0 is NIF entry and step 1 is code entry. Both GONE and INVISIBLE count as step 0.
        if (layout.visibility != View.VISIBLE)
            analyticsRepository.trackScreen(RegisterActivity::class.java, 0)
        else
            analyticsRepository.trackScreen(RegisterActivity::class.java, 1)
    }

    /**
     * clicks emits Unit, and editorActions emits action ids that ImeDoneFilter and
     * NoOpIntegerConsumer reduce to Unit, so the two streams merge. The field is read when each
     * event fires, so typing 123456789 and then pressing Done emits "123456789".
     */
    override fun observeNif(): Observable<String> {
        return Observable.merge(
                findViewById<AppCompatButton>(R.id.registerFragmentContinue).clicks(),
                findViewById<EditTextClearable>(R.id.registerFragmentNIF).editorActions().filter(ImeDoneFilter).map(NoOpIntegerConsumer)
        ).map { findViewById<EditTextClearable>(R.id.registerFragmentNIF).text.toString() }
    }

    override fun renderState(state: RegisterState) {
        // Called at the start of every state, before the branch runs.
        showParkingWheel()

        when (state) {
            is RegisterState.Idle -> {
                close()
            }
            is RegisterState.GoToRegistration -> {
                // The block is skipped while a view state is being restored, so a re-rendered
                // state does not track the screen again or reopen the web page.
                if (!isRestoringViewState) {
                    findViewById<LinearLayout>(R.id.registerCodeView).visibility = View.VISIBLE
                    analyticsRepository.trackScreen(RegisterActivity::class.java, 1)
                    showParkingWheel()

                    // Email is checked first, so when both the email and the phone number are set
                    // the code is shown as sent by email. An empty string counts as absent.
                    if (state.registerData.email.isNullOrEmpty().not()) {
                        findViewById<TextView>(R.id.insertCodeInfo).text = getString(R.string.insertCodeInfoEmail)
                        findViewById<TextView>(R.id.insertCodeDestination).text = state.registerData.email
                    } else if (state.registerData.phoneNumber.isNullOrEmpty().not()) {
                        findViewById<TextView>(R.id.insertCodeInfo).text = getString(R.string.insertCodeInfoSMS)
                        findViewById<TextView>(R.id.insertCodeDestination).text = state.registerData.phoneNumber
                    } else {
                        // With no email and no phone, openOnlineRegistration hides
                        // registerCodeView again, which the next check relies on.
                        openOnlineRegistration()
                    }

                    // Visibility is re-checked because the fallback branch sets it to GONE. The
                    // title and toolbar change only when the code step actually stayed visible.
                    if (findViewById<LinearLayout>(R.id.registerCodeView).visibility == View.VISIBLE) {
                        title = getString(R.string.registerMyTalreZo)

                        setupToolbar(findViewById<EstacionarToolbarView>(R.id.registerToolbar))
                    }
                }
            }
            is RegisterState.RegisterError -> {
                //Show error
                when (val error = state.error) {
                    is LoginNewClientException -> {
                        // This dialog cannot be cancelled. Back only dismisses it, and the primary
                        // button opens the FAQ URL from the presenter's config.
                        EstacionarDialogBuilder(this)
                                .setMessage(R.string.loginNewClientTitle)
                                .setMessageView(getUnexpectedErrorMessage(error))
                                .setCancelable(false)
                                .setNegativeButton(R.string.back, RegisterBackDismissListener)
                                .setPrimaryButton(R.string.knowMore) { dialog, _ ->
                                    dialog.dismiss()

                                    WebViewActivity.start(
                                            this,
                                            presenter.getConfig().urlFAQs,
                                            getString(R.string.questions_asked_frequently)
                                    )
                                }
                                .show()
                    }
                    is RegisterUnavailableException -> {
                        // Back here also finishes the activity, so the user leaves registration
                        // entirely.
                        EstacionarDialogBuilder(this)
                                .setMessage(R.string.warning)
                                .setMessageView(getUnexpectedErrorMessage(error))
                                .setCancelable(false)
                                .setNegativeButton(R.string.back) { dialog, _ ->
                                    dialog.dismiss()
                                    this@RegisterActivity.finish()
                                }
                                .show()
                    }
                    is NewClientException -> {
                        // Both buttons record an analytics event before dismissing. Join then
                        // opens the configured urlTalreZoApp page.
                        EstacionarDialogBuilder(this)
                                .setMessage(R.string.newClientTitle)
                                .setMessageView(getUnexpectedErrorMessage(error))
                                .setCancelable(false)
                                .setNegativeButton(R.string.back) { dialog, _ ->
                                    analyticsRepository.trackAdditionsBack()

                                    dialog.dismiss()
                                }
                                .setPrimaryButton(R.string.join) { dialog, _ ->
                                    analyticsRepository.trackAdditionsAdd()

                                    dialog.dismiss()

                                    WebViewActivity.start(
                                            this,
                                            presenter.getConfig().urlTalreZoApp,
                                            getString(R.string.new_via_verde_client)
                                    )
                                }
                                .show()
                    }
                    else -> {
                        // Any other error goes through showErrorDialog, which replaces the dialog
                        // it showed before. This branch is skipped during restore so a restored
                        // error is not shown twice.
                        if (!isRestoringViewState)
                            showErrorDialog(
                                    message = getUnexpectedErrorMessage(error)
                            )
                    }
                }
            }
        }
    }

    /**
     * Called both from the online button and from the renderState fallback. It opens the web
     * registration and then puts the screen back on step 0 with the register title.
     */
    private fun openOnlineRegistration() {
        close()

        // The config URL fills the first %s and the encoded NIF fills the second. For example, the
        // field text "12 34" becomes "12+34", because URLEncoder encodes a space as a plus sign.
        val tag = String.format(
                "%s?mode=app&fiscalnumber=%s",
                presenter.getConfig().urlRegistration,
                URLEncoder.encode(findViewById<EditTextClearable>(R.id.registerFragmentNIF).text.toString(), "UTF-8")
        )
        WebViewActivity.start(
                this,
                tag,
                getString(R.string.register_online)
        )

        findViewById<LinearLayout>(R.id.registerCodeView).visibility = View.GONE
        title = getString(R.string.register)

        setupToolbar(findViewById<EstacionarToolbarView>(R.id.registerToolbar))
        showParkingWheel()
    }

    /**
     * The previous dialog is dismissed only if it is still showing. When the activity is finishing
     * no new dialog is built, and dialog keeps its old reference.
     */
    protected fun showErrorDialog(title: String = getString(R.string.warning), message: String, listener: (() -> Unit)? = null) {
        dialog?.takeIf {
            it.isShowing
        }?.dismiss()

        if (!isFinishing)
            dialog = EstacionarDialogBuilder(this)
                    .setCancelable(false)
                    .setMessage(title)
                    .setMessageView(message)
                    .setNegativeButton(R.string.ok, RegisterJoinDismissListener).apply {
                        // The listener is attached only when it is given, and it runs as the
                        // dialog's cancel callback.
                        if (listener != null) {
                            setCancelListener {
                                listener()
                            }
                        }
                    }
                    .show()
    }

    //region TextWatcher
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Ignores s and reads the field directly. It builds a new PlateValidator from the config's
     * regexNif on each change, and only the Continue button's enabled state depends on the result.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val checkButton = findViewById<AppCompatButton>(R.id.registerFragmentContinue)
        checkButton.isEnabled = PlateValidator(presenter.getConfig().regexNif).isValid(findViewById<EditTextClearable>(R.id.registerFragmentNIF).text.toString())
    }

    /**
     * TextWatcher requires this method, but it is left empty because validation runs in
     * onTextChanged.
     */
    override fun afterTextChanged(s: Editable?) {
    }
    //endregion

    companion object
}
