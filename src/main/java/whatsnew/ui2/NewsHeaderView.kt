/*
 * Renders a section header row: construction inflates the header layout into this full-width
 * horizontal white row with grid-based padding, and setupHeader later fills it from a
 * WhatsNewItem.Header. The header's kind picks the label string and whether the mark-all-read
 * control is shown.
 */
package whatsnew.ui2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import kotlinx.android.synthetic.main.row_whats_news_header.view.*
import pt.maksu.vvm.R
import app.whatsnew.ui.WhatsNewItem

class NewsHeaderView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayoutCompat(context, attrs, defStyle) {

    init {
        // Inflation has to run before setupHeader, since tvLabel and tvMarkAllRead are looked up
        // from this inflated layout.
        inflate(context, R.layout.row_whats_news_header, this)

        layoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation = HORIZONTAL
        setBackgroundColor(ContextCompat.getColor(context, R.color.white))

        // Horizontal padding uses the 3.5x grid dimension and vertical padding the 3x one.
        val hPadding = resources.getDimensionPixelSize(R.dimen.material_baseline_grid_3_5x)
        val vPadding = resources.getDimensionPixelSize(R.dimen.material_baseline_grid_3x)

        setPadding(hPadding, vPadding, hPadding, vPadding)
    }

    fun setupHeader(header: WhatsNewItem.Header) {
        when (header.kind) {
            WhatsNewItem.Header.HeaderKind.NOT_READ -> tvLabel.text = context.getString(R.string.not_read)
            WhatsNewItem.Header.HeaderKind.WEEK -> tvLabel.text = context.getString(R.string.this_week)
            WhatsNewItem.Header.HeaderKind.MONTH -> tvLabel.text = context.getString(R.string.this_month)
            WhatsNewItem.Header.HeaderKind.PREVIOUSLY -> tvLabel.text = context.getString(R.string.previously)
        }

        // Only the NOT_READ section offers the mark-all-read action; every other kind removes it
        // from layout with GONE.
        tvMarkAllRead.visibility = when (header.kind) {
            WhatsNewItem.Header.HeaderKind.NOT_READ -> View.VISIBLE
            else -> View.GONE
        }
    }

}
