/*
 * Shows one notification as a vertical group with a title, a master switch and one row per item,
 * and turns it back into a model after the user edits it. bind fills in the title and switch, adds
 * the rows, sets which rows are visible, and only then attaches the switch listener. Because the
 * listener comes last, setting the initial switch state does not notify anyone. Turning the switch
 * on shows the rows and checks every row. Turning it off hides the rows and unchecks them. Both
 * cases then call the shared listener once, and getNotification reads back the switch and row
 * states.
 */
package app.notifications

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat
import pt.maksu.vvm.R.id as ResourceIds
import app.model.EstacionarNotification
import app.model.EstacionarNotificationItem
import pt.maksu.vvm.R

class ExpandableNotificationView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayoutCompat(context, attrs, defStyleAttr) {

  /**
   * Set only by bind. getNotification throws if it runs before bind.
   */
  lateinit private var mNotification: EstacionarNotification

  init {
    inflate(context, R.layout.expandable_notification, this)
    orientation = VERTICAL
  }

  /**
   * Each row goes in at childCount - 1, so the rows stay in list order ahead of the last child.
   * For example, with 2 inflated children, the first item lands at index 1 and the second at index
   * 2.
   */
  private fun addItems(items: List<EstacionarNotificationItem>, l: OnNotificationChangedListener) {
    items.forEach {
      // Items are inserted before the last child of the inflated layout
      addView(NotificationItemView.create(context, it, l), childCount - 1)
    }
  }

  private fun onMasterCheckedChanged(l: OnNotificationChangedListener, buttonView: CompoundButton, isChecked: Boolean) {
    // Visibility is updated first, so rows hidden by switching off are already reset when the
    // listener hears about the change.
    updateChildrenVisibility()
    // setChecked mutes each row's own listener, so checking all rows makes no per-row callbacks;
    // only the single call below fires.
    if (isChecked) {
      for (i in 0 until childCount) {
        (getChildAt(i) as? NotificationItemView)?.setChecked(true)
      }
    }
    l.onCheckedChanged(buttonView, isChecked)
  }

  private fun updateChildrenVisibility() {
    // isChecked here is the switch's. SwitchCompat is not a ViewGroup, so childCount and
    // getChildAt refer to this layout.
    with(findViewById<SwitchCompat>(ResourceIds.notificationSwitch)) {
      if (isChecked) {
        for (i in 0 until childCount) {
          (getChildAt(i) as? NotificationItemView)?.also {
            it.visibility = VISIBLE
          }
        }
      } else {
        for (i in 0 until childCount) {
          (getChildAt(i) as? NotificationItemView)?.also {
            it.visibility = GONE
            it.reset()
          }
        }
      }
    }
  }

  fun bind(notification: EstacionarNotification, onNotificationChanged: OnNotificationChangedListener) {
    this.mNotification = notification
    with(findViewById<AppCompatTextView>(ResourceIds.notificationTitle)) {
      text = notification.notificationLabel(context)
    }
    with(findViewById<SwitchCompat>(ResourceIds.notificationSwitch)) {
      // The switch state is set before setOnNotificationChanged, so binding does not fire the
      // listener.
      isChecked = notification.isChecked
    }
    addItems(notification.items, onNotificationChanged)
    updateChildrenVisibility()
    setOnNotificationChanged(onNotificationChanged)
  }

  /**
   * Collects rows in child order and skips children that are not item rows, so the items keep
   * their display order.
   */
  fun getNotification(): EstacionarNotification {
    val items = mutableListOf<EstacionarNotificationItem>()
    for (i in 0 until childCount) {
      (getChildAt(i) as? NotificationItemView)?.also {
        items.add(it.getNotification())
      }
    }
    return mNotification.copy(isChecked = findViewById<SwitchCompat>(ResourceIds.notificationSwitch).isChecked, items = items)
  }

  private fun setOnNotificationChanged(l: OnNotificationChangedListener) {
    findViewById<SwitchCompat>(ResourceIds.notificationSwitch).setOnCheckedChangeListener { buttonView, isChecked ->
      onMasterCheckedChanged(l, buttonView, isChecked)
    }
  }

  companion object {
    fun create(context: Context, notification: EstacionarNotification, onNotificationChanged: OnNotificationChangedListener): ExpandableNotificationView {
      return ExpandableNotificationView(context).also { it.bind(notification, onNotificationChanged) }
    }
  }

}
