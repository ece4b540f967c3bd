/*
 * Feeds a fixed list of Settings to a RecyclerView. Each holder gets a new SettingRowView built in
 * code, and every bind passes the setting at that position plus the single shared click listener
 * to the holder.
 */
package settings

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import pt.raldalix.vvestacionar.ui.settings.adapter.SettingRowView

internal class SettingsAdapter(
    private val onSettingClick: OnSettingClickListener, private val settings: List<Setting>
) : RecyclerView.Adapter<SettingViewHolder>() {

    override fun getItemCount(): Int = settings.size

    override fun onBindViewHolder(holder: SettingViewHolder, position: Int) {
        holder.bind(settings[position], onSettingClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingViewHolder {
        val view = SettingRowView(parent.context)
        return SettingViewHolder(view)
    }
}
