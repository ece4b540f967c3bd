/*
 * Wraps a seek bar in which each position stands for one label provider. setItems loads the
 * providers and resets the bar. Every progress change, by the user or by code, writes the current
 * provider's label into the unit label.
 */
package pt.raldalix.vvestacionar.ui.common.view

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.android.synthetic.main.view_vv_estacionar_seekbar.view.*
import pt.maksu.vvm.R

class VVEstacionarSeekBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), SeekBar.OnSeekBarChangeListener {

    /**
     * Index i matches seek bar progress i. setItems keeps the size at max + 1.
     */
    private val labels: MutableList<LabelProvider> = ArrayList()

    init {
        inflate(context, R.layout.view_vv_estacionar_seekbar, this)
        sbEstacionar.setOnSeekBarChangeListener(this)
    }

    private fun updateLabel(seekBar: SeekBar) {
        if (labels.isEmpty()) return
        unitLabel.text = labels[seekBar.progress].getLabel(context)
    }

    fun setItems(newItems: List<LabelProvider>) {
        sbEstacionar.incrementProgressBy(1)
        // Example: three items give max 2, so positions 0 to 2 map to the three labels.
        sbEstacionar.max = newItems.size - 1
        sbEstacionar.progress = 0
        labels.clear()
        labels.addAll(newItems)
        // Called directly because setting progress to 0 fires no change event when it was already
        // 0.
        updateLabel(sbEstacionar)
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        updateLabel(seekBar)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
    override fun onStopTrackingTouch(seekBar: SeekBar) = Unit

    interface LabelProvider {
        fun getLabel(context: Context): String
    }

}
