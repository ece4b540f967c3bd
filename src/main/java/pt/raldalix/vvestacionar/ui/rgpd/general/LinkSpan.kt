/*
 * Turns the terms placeholder in the consents text into a link. A click opens the terms URL from
 * the settings with ACTION_VIEW through the activity, and the text is drawn underlined in the
 * green color.
 */
package pt.raldalix.vvestacionar.ui.rgpd.general

import android.content.Intent
import android.net.Uri
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import androidx.core.content.ContextCompat

import app.model.AppSettings

import pt.maksu.vvm.R

class LinkSpan(
    private val appSettings: AppSettings,
    private val activity: GeneralRGPDActivity
) : ClickableSpan() {

    override fun onClick(v: View) {
        // urlTerms is read on each click, not when the span is created.
        val httpIntent =
            Intent(Intent.ACTION_VIEW, Uri.parse(appSettings.urlTerms))

        activity.startActivity(httpIntent)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = true
        ds.color =
            ContextCompat.getColor(
                activity,
                R.color.eos_green
            )
    }
}
