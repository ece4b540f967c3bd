/*
 * Callback for a checked-state change from a notification switch or checkbox.
 */
package app.notifications

import android.widget.CompoundButton

interface OnNotificationChangedListener {

  fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean)
}
