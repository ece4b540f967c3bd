/*
 * Draws one pass row as a horizontal layout inflated from row_pass_view. The row shows the pass
 * name and formatted price, an info icon that opens a dialog, and an icon that mirrors the
 * selected state. Child views are looked up once by id and kept in viewCache. At most one info
 * dialog is kept per view, and it is dismissed when the view leaves the window.
 */
package pass.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import app.ui.base.EstacionarDialogBuilder
import pt.maksu.vvm.R.id as ResourceIds
import app.parking.data.ParkingPass
import pt.maksu.vvm.R
import tracing.ClickTrace

class PassView(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) :
    LinearLayoutCompat(context, attrs, defStyleAttr) {
  /**
   * This block runs before infoDialog and viewCache are initialised, since Kotlin runs
   * initialisers in declaration order, so it must not call getCachedView.
   */
  init {
    inflate(context, R.layout.row_pass_view, this)
    layoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    orientation = LinearLayoutCompat.HORIZONTAL
  }

  private var infoDialog: AlertDialog? = null
  private val viewCache = mutableMapOf<Int, View>()

  override fun onDetachedFromWindow() {
    infoDialog?.dismiss()
    super.onDetachedFromWindow()
  }

  fun setPass(pass: ParkingPass) {
    (getCachedView(ResourceIds.tvPassName) as AppCompatTextView).text = pass.name
    (getCachedView(ResourceIds.tvPassCost) as AppCompatTextView).text = String.format(context.getString(R.string.cost_in_euros), pass.price)
    setOnInfoClickListener { onInfoClicked(it) }
  }

  private fun onInfoClicked(view: View) {
    ClickTrace.enterClick(view)
    try {
      showInfoDialog(view)
    } finally {
      ClickTrace.exitClick()
    }
  }

  private fun showInfoDialog(view: View) {
    // Dismissing the previous dialog first stops repeated taps from stacking dialogs.
    infoDialog?.dismiss()

    infoDialog = EstacionarDialogBuilder(view.context)
        .setMessage(R.string.pass)
        .setMessageView(R.string.parking_pass_popup_message)
        .setNegativeButton(R.string.close) { dialog, _ -> dialog.dismiss() }
        .show()
  }

  // Looks up a child view by id, caching it once found
  fun getCachedView(id: Int): View? {
    return viewCache[id] ?: run {
      findViewById<View>(id)?.also {
        viewCache[id] = it
      }
    }
  }

  private fun setOnInfoClickListener(listener: View.OnClickListener) {
    (getCachedView(ResourceIds.ivPassInfo) as AppCompatImageView).setOnClickListener(listener)
  }

  /**
   * Selection is forwarded only to the ivPassSelected icon, and the row's own selected state is
   * left as it was because super is not called.
   */
  override fun setSelected(selected: Boolean) {
    (getCachedView(ResourceIds.ivPassSelected) as AppCompatImageView).isSelected = selected
  }
}
