/*
 * Shows a consent screen with two linked texts, a checkbox and an accept button, and reports the
 * user's choice back to the calling fragment as an activity result. Each text is built from a
 * formatted string resource, and its link words become tappable spans that open WebViewActivity
 * with a URL taken from the presenter's AppSettings. The accept button is enabled only while the
 * checkbox is ticked. Its clicks reach the presenter through acceptClicks, and the presenter's
 * ConsentResult comes back through renderState, which closes the screen, finishes with RESULT_OK,
 * or handles an error.
 */
package pt.raldalix.vvestacionar.ui.rgpd.operator

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import auth.error.LoginDataException
import app.session.base.BaseActivity
import com.jakewharton.rxbinding2.view.clicks
import app.ui.showOkDialog
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_operator_rgpd.*
import app.model.AppSettings
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.configure_account.ConfigureAccountActivity
import pt.raldalix.vvestacionar.ui.webview.WebViewActivity
import consent.ConsentPresenter
import consent.ConsentResult
import consent.ConsentView

class OperatorRGPDActivity :
  BaseActivity<ConsentView, ConsentPresenter>(),
  ConsentView {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_operator_rgpd)
    // Both texts get the same AppSettings object from the presenter, and each link reads its URL
    // from it only when tapped.
    setupConsentsText(presenter.getDataSource())
    setupAgreementText(presenter.getDataSource())
    // The button follows every later change of the checkbox, so its state before the first change
    // comes from the layout.
    cbOperatorAccept.setOnCheckedChangeListener { _, isChecked -> operator_rgpd_accept.isEnabled = isChecked }
  }

  private fun setupAgreementText(settings: AppSettings) {
    // Without LinkMovementMethod, taps would not reach the ClickableSpan and the link would only
    // be drawn.
    tvOperatorDataAccess2.movementMethod = LinkMovementMethod.getInstance()

    val wordToSpan = getString(R.string.here)
    val spanMessage = String.format(getString(R.string.vvp_and_emel_agreement), wordToSpan)

    val spannable = SpannableString(spanMessage)
    // The link covers the first case-sensitive match of the word; for example, with message "Read
    // it here" and word "here", start is 8 and end is 12.
    val startLink = spanMessage.indexOf(wordToSpan, 0, false)
    val endLink = startLink + wordToSpan.length

    // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the range out of the span.
    spannable.setSpan(object : ClickableSpan() {

      override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = true
        ds.color = ContextCompat.getColor(this@OperatorRGPDActivity, R.color.eos_green)
      }

      override fun onClick(widget: View) {
        WebViewActivity.start(
          this@OperatorRGPDActivity,
          settings.urlVVPAndEmelAgreement,
          getString(R.string.agreement_terms_title)
        )
      }

    }, startLink, endLink, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    tvOperatorDataAccess2.text = spannable
  }

  private fun setupConsentsText(settings: AppSettings) {
    tvOperatorDataAccess.movementMethod = LinkMovementMethod.getInstance()

    val wordToSpan = getString(R.string.emel_privacy_politics)
    val wordToSpan2 = getString(R.string.emel_terms_and_conditions)

    val spanMessage = String.format(getString(R.string.emel_consents_info_linkable_texts), wordToSpan, wordToSpan2)

    val spannable = SpannableString(spanMessage)
    val startLink = spanMessage.indexOf(wordToSpan, 0, false)
    val endLink = startLink + wordToSpan.length

    // The second word is searched from the start of the message too, so each span covers the first
    // match of its own word.
    val startLink2 = spanMessage.indexOf(wordToSpan2, 0, false)
    val endLink2 = startLink2 + wordToSpan2.length

    spannable.setSpan(object : ClickableSpan() {

      override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = true
        ds.color = ContextCompat.getColor(this@OperatorRGPDActivity, R.color.eos_green)
      }

      override fun onClick(widget: View) {
        WebViewActivity.start(
          this@OperatorRGPDActivity,
          settings.urlPrivacyPolicy,
          getString(R.string.privacy)
        )
      }

    }, startLink, endLink, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    spannable.setSpan(object : ClickableSpan() {

      override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = true
        ds.color = ContextCompat.getColor(this@OperatorRGPDActivity, R.color.eos_green)
      }

      override fun onClick(widget: View) {
        WebViewActivity.start(
          this@OperatorRGPDActivity,
          settings.urlTerms,
          getString(R.string.terms_and_conditions)
        )
      }

    }, startLink2, endLink2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    tvOperatorDataAccess.text = spannable
  }

  override fun renderState(viewState: ConsentResult) {
    // Pending closes the screen, Accepted returns RESULT_OK, and an error the base class does not
    // handle goes on to the checks below.
    when (viewState) {

      is ConsentResult.Pending -> close()

      is ConsentResult.Accepted -> {
        showParkingWheel()
        setResult(Activity.RESULT_OK)
        finish()
      }

      is ConsentResult.AcceptingRGPDError -> {
        showParkingWheel()
        if (!handleError(viewState.error)) {
          // A LoginDataException sends the user to account configuration, and any other unhandled
          // error shows a dialog.
          if(viewState.error is LoginDataException) ConfigureAccountActivity.open(this)
          else showOkDialog(getUnexpectedErrorMessage(viewState.error))
        }
      }
    }
  }

  override fun finish() {
    // Every finish, including the one from back press, plays the right-slide transition.
    super.finish()
    overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out)
  }

  override fun acceptClicks(): Observable<Boolean> {
    // Each click on the accept button emits one true to the presenter.
    return operator_rgpd_accept.clicks().map { true }
  }

  override fun onBackPressed() {
    // Back press never reaches the default handling; it always reports RESULT_CANCELED and then
    // finishes.
    setResult(Activity.RESULT_CANCELED)
    finish()
  }

  companion object {

    /**
     * The result comes back to this fragment's onActivityResult under the given requestCode.
     */
    fun startForResult(fragment: Fragment, requestCode: Int) {
      fragment.startActivityForResult(
        Intent(fragment.activity, OperatorRGPDActivity::class.java),
        requestCode
      )
    }

  }
}
