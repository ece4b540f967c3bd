/*
 * Shows one notification item as a horizontal row with a label and a checkbox. create stores the
 * item and the shared listener, shows the item's state, and then attaches the checkbox listener.
 * Only the user's own toggles reach the shared listener. reset and setChecked change the box with
 * its listener detached, so those programmatic changes send no callback. getNotification returns
 * the item with the box's current state.
 */
package app.notifications

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import pt.maksu.vvm.R.id as ResourceIds
import app.model.EstacionarNotificationItem
import pt.maksu.vvm.R

class NotificationItemView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayoutCompat(context, attrs, defStyleAttr) {

  lateinit private var mNotificationItem: EstacionarNotificationItem

  /**
   * Set only in applyNotification. A user toggle before that would throw on access.
   */
  lateinit private var mOnNotificationChanged: OnNotificationChangedListener

  init {
    inflate(context, R.layout.notification_item, this)
    orientation = HORIZONTAL
  }

  private fun applyNotification(
    notificationItem: EstacionarNotificationItem,
    onNotificationChanged: OnNotificationChangedListener
  ) {
    this.mNotificationItem = notificationItem
    this.mOnNotificationChanged = onNotificationChanged
    with(findViewById<AppCompatTextView>(ResourceIds.itemLabel)) {
      text = notificationItem.notificationLabel(context)
    }
    with(findViewById<AppCompatCheckBox>(ResourceIds.itemCheckBox)) {
      isChecked = notificationItem.isChecked
    }
    setCheckListener()
  }

  /**
   * Works the same as setChecked(false).
   */
  fun reset() {
    with(findViewById<AppCompatCheckBox>(ResourceIds.itemCheckBox)) {
      setOnCheckedChangeListener(null)
      isChecked = false
    }
    setCheckListener()
  }

  fun setChecked(checked: Boolean) {
    with(findViewById<AppCompatCheckBox>(ResourceIds.itemCheckBox)) {
      setOnCheckedChangeListener(null)
      isChecked = checked
    }
    setCheckListener()
  }

  /**
   * A CompoundButton holds only one change listener, so this replaces any listener set before.
   */
  private fun setCheckListener() {
    findViewById<AppCompatCheckBox>(ResourceIds.itemCheckBox).setOnCheckedChangeListener { buttonView, isChecked ->
      onCheckChanged(buttonView, isChecked)
    }
  }

  private fun onCheckChanged(buttonView: CompoundButton, isChecked: Boolean) {
    mOnNotificationChanged.onCheckedChanged(buttonView, isChecked)
  }

  /**
   * Only isChecked comes from the view; every other field is copied from the stored item.
   */
  fun getNotification(): EstacionarNotificationItem {
    return mNotificationItem.copy(isChecked = findViewById<AppCompatCheckBox>(ResourceIds.itemCheckBox).isChecked)
  }

  companion object {
    fun create(context: Context, notificationItem: EstacionarNotificationItem, onNotificationChanged: OnNotificationChangedListener): NotificationItemView {
      return NotificationItemView(context).also { it.applyNotification(notificationItem, onNotificationChanged) }
    }
  }
}
