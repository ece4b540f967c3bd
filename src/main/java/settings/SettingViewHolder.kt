/*
 * Holds one SettingRowView, which on each bind shows the given Setting and reports taps on it to
 * the listener.
 */
package settings

import androidx.recyclerview.widget.RecyclerView
import pt.raldalix.vvestacionar.ui.settings.adapter.SettingRowView

internal class SettingViewHolder(view: SettingRowView) : RecyclerView.ViewHolder(view) {

    private val settingRow: SettingRowView = view

    fun bind(setting: Setting, onSettingClick: OnSettingClickListener) {
        settingRow.setSetting(setting)
        // Recycled holders get a new listener on every bind, so a tap always reports the row's
        // current Setting.
        settingRow.setOnClickListener {
            onSettingClick.onSettingClick(setting)
        }
    }

}
