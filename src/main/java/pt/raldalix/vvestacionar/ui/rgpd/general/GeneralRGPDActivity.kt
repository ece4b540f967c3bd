/*
 * Shows the consents text with a clickable terms link, an accept button and a back button. User
 * input goes to the presenter as streams: accept clicks become true, and the system back key and
 * the on-screen back button both emit Unit on one subject. The presenter answers through
 * showViewState, which can open the wizard, close the screen, open the main screen or report an
 * error. onCreate must set the layout before applyLinkableText and the click listener use the
 * views.
 */
package pt.raldalix.vvestacionar.ui.rgpd.general

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod

import androidx.fragment.app.Fragment

import app.session.base.BaseActivity

import binding.GeneralRGPDPresenter
import binding.GeneralRGPDView
import binding.GeneralRGPDViewState

import com.jakewharton.rxbinding2.view.clicks

import auth.error.LoginDataException

import io.reactivex.subjects.PublishSubject

import io.reactivex.Observable

import kotlinx.android.synthetic.main.activity_rgpd.*

import app.model.AppSettings

import pt.maksu.vvm.R

import pt.raldalix.vvestacionar.ui.configure_account.ConfigureAccountActivity
import pt.raldalix.vvestacionar.ui.main.MainActivity

import app.ui.openWizard
import app.ui.showOkDialog

class GeneralRGPDActivity : BaseActivity<GeneralRGPDView, GeneralRGPDPresenter>(), GeneralRGPDView {

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, GeneralRGPDActivity::class.java))

            (context as? Activity)?.let {
                it.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
            }
        }

        /**
         * The transition is applied only when the fragment is attached to an Activity.
         */
        fun startFromFragment(fragment: Fragment) {
            fragment.startActivity(Intent(fragment.activity, GeneralRGPDActivity::class.java))

            fragment.activity?.let {
                it.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
            }
        }
    }

    /**
     * A PublishSubject only delivers to current subscribers, so back presses made before the
     * presenter subscribes are lost.
     */
    private val backPressSubject = PublishSubject.create<Unit>()

    private fun applyLinkableText(appSettings: AppSettings) {
        // Without LinkMovementMethod the TextView would not route touches to the ClickableSpan.
        rgpd_consents_actvity_text.movementMethod = LinkMovementMethod.getInstance()

        val placeholder = getString(R.string.consents_info_linkable_text)

        val formattedText = String.format(getString(R.string.consents_info), placeholder)
        val spannableString = SpannableString(formattedText)

        // The span covers the first occurrence of the placeholder and ends exclusively. For
        // example, a 10-character placeholder at index 25 is linked over 25 until 35, and text
        // inserted at either edge is not linked.
        spannableString.setSpan(
            LinkSpan(
                appSettings,
                this
            ),
            formattedText.indexOf(placeholder),
            formattedText.indexOf(placeholder) + placeholder.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        rgpd_consents_actvity_text.text = spannableString
    }

    override fun showViewState(viewState: GeneralRGPDViewState) {

        when (viewState) {
            is GeneralRGPDViewState.OpenWizard -> {
                closeScreen()
            }
            is GeneralRGPDViewState.Close -> {
                close()
            }
            is GeneralRGPDViewState.OpenMain -> {
                showParkingWheel()

                MainActivity.start(this)
            }
            is GeneralRGPDViewState.Error -> {
                showParkingWheel()

                // The base handler is tried first. Only when it declines does a LoginDataException
                // open account configuration, and every other error gets the generic
                // unexpected-error dialog.
                if (!handleError(viewState.error)) {

                    if (viewState.error is LoginDataException) {
                        ConfigureAccountActivity.open(this)
                    } else {
                        showOkDialog(getUnexpectedErrorMessage(viewState.error))
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // super is not called, so back never finishes the screen by itself; the presenter decides
        // what happens.
        backPressSubject.onNext(Unit)
    }

    override fun backPressEvents(): PublishSubject<Unit> {
        return backPressSubject
    }

    override fun acceptClicks(): Observable<Boolean> {
        // Every click is mapped to true, so the stream never emits false.
        return rgpd_consents_actvity_accept.clicks()
            .map {
                true
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_rgpd)

        setupToolbar(rgpd_consents_actvity_toolbar, false)

        applyLinkableText(presenter.appSettings)

        // The on-screen button goes through onBackPressed, so it emits the same event as the
        // system back key.
        rgpd_consents_actvity_back.setOnClickListener {
            onBackPressed()
        }
    }

    private fun closeScreen() {
        openWizard()
    }
}
