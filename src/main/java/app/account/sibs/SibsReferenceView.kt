/*
 * Draws one SIBS reference row: the reference id, a comma-joined list of plates with its label,
 * and a selection checkbox. bind must run each time the row is reused, because it rewires the
 * checkbox listener for the new item. A tap on the row only checks the box, which then reports
 * through that listener.
 */
package app.account.sibs

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import app.model.TalreZoSibsReference as SibsReference
import kotlinx.android.synthetic.main.row_sibs_reference.view.*
import pt.maksu.vvm.R

class SibsReferenceView
    @JvmOverloads
    constructor(
            context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    interface CheckedChangeListener {
        fun onCheckedChanged(
                model: SibsReference, isChecked: Boolean
        )
    }

    init {
        // Inflates the row layout into this LinearLayoutCompat and makes the row span the parent's
        // width.
        View.inflate(context, R.layout.row_sibs_reference, this)
        layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        )
    }

    // Puts ", " before every name except the first: ["A", "B"] gives "A, B", one name gives that
    // name alone, and an empty list gives an empty string.
    private fun joinNames(names: List<String>): String {
        val builder = StringBuilder()

        names.forEachIndexed { i, s ->
            if (names.size > 1 && i != 0) {
                builder.append(", ")
            }

            builder.append(s)
        }

        return builder.toString()
    }

    fun bind(item: SibsReference, isChecked: Boolean, listener: CheckedChangeListener) {
        setOnClickListener(::onRowClick)

        tvReferenceValue.text = item.id.toString()

        if (item.plates.isEmpty()) {
            tvInvoiceNameValue.text = ""
            tvInvoiceNameValue.visibility = View.GONE
            tvInvoiceNameLabel.visibility = View.GONE
        } else {
            tvInvoiceNameValue.text = joinNames(item.plates)
            tvInvoiceNameLabel.visibility = View.VISIBLE
            tvInvoiceNameValue.visibility = View.VISIBLE
        }

        // The old listener is cleared first, so that restoring the checked state on a reused row
        // does not fire onCheckedChanged and trigger another rebind.
        cbSelection.setOnCheckedChangeListener(null)
        cbSelection.isChecked = isChecked
        cbSelection.setOnCheckedChangeListener { _, _isChecked ->
            listener.onCheckedChanged(item, _isChecked)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onRowClick(_view: View) {
        // Setting an already checked box fires no change event, so tapping the selected row does
        // nothing, and a row tap can never uncheck.
        cbSelection.isChecked = true
    }

}
