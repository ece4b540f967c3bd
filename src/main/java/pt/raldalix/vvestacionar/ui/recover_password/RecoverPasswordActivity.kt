/*
 * Runs the password recovery screen: it validates the typed email, hands the email to the
 * presenter and shows the outcome. In onCreate an InputValidator is built from the email pattern
 * in the presenter's account settings and attached to the email field and the recover button. The
 * presenter subscribes to onEmailChanges and answers through renderState. A success shows a dialog
 * containing the email and then leaves the screen, an error shows an OK dialog, and the idle state
 * closes the screen. The screen slides in from start and slides out in onBackPressed.
 */
package pt.raldalix.vvestacionar.ui.recover_password

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import app.session.base.BaseActivity

import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.editorActions

import io.reactivex.Observable

import kotlinx.android.synthetic.main.activity_recover_password.*

import pt.maksu.vvm.R

import app.recovery.RecoverPasswordPresenter
import app.recovery.RecoverPasswordView
import app.recovery.RecoverPasswordViewState

import app.ui.getErrorMessage
import app.ui.showAlertDialogTitleRes
import app.ui.showOkDialog

import app.ui.base.InputValidator

class RecoverPasswordActivity : BaseActivity<RecoverPasswordView, RecoverPasswordPresenter>(), RecoverPasswordView {

    companion object {
        /**
         * The safe cast means a Context that is not an Activity still starts the screen, but
         * without the enter animation.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, RecoverPasswordActivity::class.java))

            (context as? Activity)?.let {
                it.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
            }
        }
    }

    override fun renderState(viewState: RecoverPasswordViewState) {
        // States that arrive while the Activity is finishing are ignored, so no dialog is opened
        // on a screen that is going away.
        if (!isFinishing) {
            when (viewState) {
                is RecoverPasswordViewState.RecoverPasswordViewStateIdle -> {
                    close()
                }
                is RecoverPasswordViewState.RecoverPasswordSuccess -> {
                    showParkingWheel()

                    // String.format puts the email into the resource text, and the dialog's
                    // callback leaves through onBackPressed so the exit animation plays.
                    showAlertDialogTitleRes(
                        String.format(
                            getString(R.string.on_password_recovered),
                            viewState.email
                        ),
                        R.string.info
                    ) {
                        onBackPressed()
                    }
                }
                is RecoverPasswordViewState.RecoverPasswordError -> {
                    // show the error message
                    showParkingWheel()
                    // The error is turned into readable text using this Activity as the Context
                    // for resources.
                    showOkDialog(viewState.error.getErrorMessage(this), R.string.warning)
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This runs after super so that the finish uses the reverse of the slide set in start.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_recover_password)

        setupToolbar(recover_password_toolbar)

        supportActionBar?.title = getString(R.string.recover_password)

        // regex, editTexts and button are all assigned inside apply before attachWatchers is
        // called last; the pattern comes from the presenter, so the presenter must be usable right
        // after super.onCreate.
        InputValidator()
            .apply {

                // If the settings pattern is not a valid regular expression, Regex construction
                // throws here and onCreate fails.
                regex = (
                    mutableListOf(
                        Regex(
                            presenter.getAccountSettings().regexEmail
                        )
                    )
                )

                editTexts = (
                    listOf(
                        recover_password_email
                    )
                )

                button = recover_password_button

                attachWatchers()
            }
    }

    /**
     * Fires the trimmed email when the recover button is clicked or the keyboard action 6 is used.
     *
     * @return the observable with the entered email
     */
    override fun onEmailChanges(): Observable<String> {
        return Observable.merge(
            recover_password_button.clicks(),
            recover_password_email.editorActions()
                .filter {
                    it == 6
                }
                .map {
                    Unit
                }
        ).map {
            recover_password_email.text.toString().trim()
        }
    }
}
