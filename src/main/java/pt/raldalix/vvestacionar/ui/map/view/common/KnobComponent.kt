/*
 * A ConstraintLayout wraps a dial and shows the duration and cost of the chosen parking option.
 * setKnob sorts the options by cost and stores them in a delegated property; its observer sets the
 * dial range, selects the first item and notifies mCallback. The selected item is itself a
 * delegated property, and its observer repaints the center and cost texts. Dragging the dial maps
 * progress to a list index, and the selection is reported when the user releases the dial.
 * setActivePassData instead shows an active pass and disables the dial.
 */
package pt.raldalix.vvestacionar.ui.map.view.common

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.ui.base.EstacionarDialogBuilder
import kotlinx.android.synthetic.main.knob_component.view.*
import kotlinx.android.synthetic.main.knob_component.view.knob_dial as knob
import app.parking.data.ParkingWheelItem
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import pt.maksu.vvm.R
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Comparator
import java.util.Locale

class KnobComponent @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
  ConstraintLayout(context, attrs, defStyle), KnobView.OnKnobChangeListener {

  /**
   * Each assignment repaints center and centerLabel through SelectTimeWheelObserver; null shows a
   * zero cost and "00:00".
   */
  private var mSelectedTimeWheel: ParkingWheelItem? by SelectTimeWheelObserver(context)
  /**
   * Assigning a non-empty list makes TimeWheelObserver select its first item at once and call
   * mCallback.
   */
  private var mTimeWheel: List<ParkingWheelItem>? by TimeWheelObserver()

  val timeWheel: List<ParkingWheelItem>?
    get() = mTimeWheel

  /**
   * Read only while formatting, so changing it does not repaint existing text until the selection
   * changes.
   */
  var isExtending = false

  var mCallback: SelectionCallback? = null

  init {
    inflate(context, R.layout.knob_component, this)
    // Starts with the dial enabled and the loader hidden.
    setLoading(false)
  }

  private fun clearSelection() {
    mSelectedTimeWheel = null
    knob.isEnabled = false
    center.text = "--:--"
    centerLabel.visibility = GONE
  }

  // Formats a number of minutes as hh:mm, prefixed with "+" while extending.
  private fun formatDuration(totalMinutes: Double): String {
    // With RoundingMode.DOWN, a fractional hour is truncated rather than rounded: 135 minutes
    // gives hours 2.25, formatted "02", and minutes 15, so "02:15", or "+02:15" while extending.
    val twoDigits = DecimalFormat("00")
    twoDigits.roundingMode = RoundingMode.DOWN

    val hours = totalMinutes / 60.0
    val minutes = totalMinutes % 60.0

    val format = if (isExtending)
      "+%s:%s"
    else
      "%s:%s"

    return String.format(Locale.getDefault(), format, twoDigits.format(hours), twoDigits.format(minutes))
  }

  private fun notifySelection() {
    mSelectedTimeWheel?.let {
      mCallback?.onSelectionChanged(it.cost, it.duration)
    }
  }

  private fun buildCountLabel(index: Int, count: Int): Spanned {
    val countLabel = SpannableString("$index/$count")
    // Colors only the index part, so in "3/10" just the "3" is in the accent color.
    countLabel.setSpan(
      ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorAccent)),
      0, index.toString().length,
      Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return countLabel
  }

  fun resetKnob() {
    // Goes through the observer, so the selection and texts are cleared before the dial range is
    // zeroed.
    mTimeWheel = null
    with(knob) {
      max = 0
      progress = 0
    }
  }

  fun setActivePassData(description: String, cost: Double, index: Int, passes: Int) {
    knob.isEnabled = false

    weekday.setImageResource(R.drawable.icon_parking_pass)
    center.text = description
    center.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
    with(centerLabel) {
      text = this@KnobComponent.context.getString(R.string.cost_in_euros).format(cost)
    }

    with(optionIndicator) {
      text = buildCountLabel(index, passes)
    }
    centerLabel.visibility = VISIBLE
    // The counter is hidden when there is only one pass.
    optionIndicator.visibility = if (passes > 1) VISIBLE else GONE

    with(pass) {
      visibility = VISIBLE
      setOnClickListener(::onPassClick)
    }
  }

  fun setLoading(isLoading: Boolean) {
    knob.isEnabled = !isLoading
    if (isLoading) {
      knobLoader.visibility = VISIBLE
      info.visibility = GONE
    } else {
      knobLoader.visibility = GONE
      info.visibility = VISIBLE
    }
  }

  override fun setEnabled(enabled: Boolean) {
    knob.isEnabled = enabled
  }

  /**
   * These getters return -1 when nothing is selected.
   */
  fun getCost(): Double = mSelectedTimeWheel?.cost ?: -1.0

  fun getDuration(): Long = mSelectedTimeWheel?.duration ?: -1

  fun getChargedDuration(): Long = mSelectedTimeWheel?.chargedDuration ?: -1

  fun setKnob(wheelItems: List<ParkingWheelItem>?) {
    if (wheelItems != null) {
      // Sorted by ascending cost, so dial progress 1 is the cheapest item.
      mTimeWheel = wheelItems.sortedWith(TimeWheelComparator())
    } else {
      mTimeWheel = null
    }
  }

  override fun onStartTracking(knob: KnobView) {
  }

  override fun onProgressChanged(knob: KnobView, progress: Int, fromUser: Boolean) {
    if (fromUser) {
      mTimeWheel?.let {
        // Progress starts at 1, so progress p picks index p - 1; with four items, progress 4 picks
        // it[3].
        mSelectedTimeWheel = it[progress - 1]
      }
    }
  }

  override fun onStopTracking(knob: KnobView) {
    // The callback fires on release, not on every step of a drag.
    notifySelection()
  }

  private class TimeWheelComparator : Comparator<ParkingWheelItem> {
    override fun compare(o1: ParkingWheelItem, o2: ParkingWheelItem): Int {
      return compareValues(o1.cost, o2.cost)
    }
  }

  /**
   * Used as the close button handler and only dismisses the dialog.
   */
  private object CloseDialogAction : Function2<AlertDialog, View, Unit> {
    override fun invoke(dialog: AlertDialog, button: View) {
      dialog.dismiss()
    }
  }

  private fun onPassClick(view: View) {
    showPassDialog(view)
  }

  private fun showPassDialog(view: View) {
    EstacionarDialogBuilder(view.context)
      .setMessage(R.string.pass)
      .setMessageView(R.string.parking_pass_popup_message)
      .setNegativeButton(R.string.close, CloseDialogAction)
      .show()
  }

  interface SelectionCallback {
    fun onSelectionChanged(cost: Double, duration: Long)
  }

  private inner class TimeWheelObserver : ObservableProperty<List<ParkingWheelItem>?>(null) {

    override fun afterChange(property: KProperty<*>, oldValue: List<ParkingWheelItem>?, newValue: List<ParkingWheelItem>?) {
      when {
        newValue === null -> clearSelection()
        newValue.isEmpty() -> clearSelection()
        else -> {
          // The dial spans 1..size, which matches the p - 1 index mapping in onProgressChanged.
          knob.setStartProgress(1)
          knob.max = newValue.size
          knob.setOnVVKnobChangeListener(this@KnobComponent)
          knob.progress = 1
          centerLabel.visibility = VISIBLE
          knob.isEnabled = true
          // This assignment repaints the texts through the selection observer, and notifySelection
          // then reports the first item.
          mSelectedTimeWheel = newValue[0]
          notifySelection()
        }
      }
    }
  }

  private inner class SelectTimeWheelObserver(private val context: Context) : ObservableProperty<ParkingWheelItem?>(null) {
    override fun afterChange(property: KProperty<*>, oldValue: ParkingWheelItem?, newValue: ParkingWheelItem?) {
      when {
        newValue === null -> {
          centerLabel.text = context.getString(R.string.cost_in_euros, 0.0).format()
          center.text = formatDuration(0.0)
        }
        // A new item equal to the old one leaves the texts unchanged.
        oldValue != newValue -> {
          // chargedDuration is read as milliseconds, and integer division drops seconds: 5,400,000
          // gives 90 minutes, shown as "01:30".
          val minutes = newValue.chargedDuration / 1000 / 60

          centerLabel.text = if (isExtending)
            context.getString(R.string.additional_cost_in_euros).format(Locale.getDefault(), newValue.cost)
          else
            context.getString(R.string.cost_in_euros).format(Locale.getDefault(), newValue.cost)

          center.text = formatDuration(minutes.toDouble())
        }
      }
    }
  }
}
