/*
 * A vertical page that inflates the wizard row layout into itself and shows one WizardPage's
 * title, image and info text.
 */
package app.wizard

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import pt.maksu.vvm.R.id as ResourceIds
import app.ui.dpToPx
import pt.maksu.vvm.R

class WizardPageView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.row_wizard_page, this)

        orientation = VERTICAL

        // Padding is given in dp and converted to pixels: 40 dp above and below, 16 dp left and
        // right.
        val verticalPadding = 40.dpToPx()
        val horizontalPadding = 16.dpToPx()
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
    }

    fun setWizardPage(page: WizardPage) {
        // The views are looked up on each call, so the same view can be called again to show
        // another page.
        findViewById<AppCompatTextView>(ResourceIds.wizardPageTitle).setText(page.titleStringResource)
        findViewById<AppCompatImageView>(ResourceIds.wizardPageImage).setImageResource(page.imageResource)
        findViewById<AppCompatTextView>(ResourceIds.wizardPageInfo).setText(page.infoStringResource)
    }
}
