/*
 * Wraps the footer row view, which takes no data when bound.
 */
package history

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class FooterViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
