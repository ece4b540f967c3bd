/*
 * Lists what's-new entries as sticky headers and notification rows, and uses each item's ItemType
 * ordinal as its view type. setItems replaces the list and lets DiffUtil, through
 * WhatsNewDiffCallback, dispatch the row changes. Headers stay pinned because isStickyHeader
 * reports every HEADER position. Header rows send dismiss taps, and notification rows send
 * foreground taps, to the single WhatsNewListener given at construction.
 */
package whatsnew.ui

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.jay.widget.StickyHeaders
import utils.setOnClick as onClick
import pt.maksu.vvm.R.id as ResourceIds
import app.whatsnew.ui.WhatsNewItem as WhatsNewsUI
import whatsnew.ui2.NewsHeaderView
import whatsnew.ui2.NewsNotificationView
import app.swipe.SwipeViewHolder
import tracing.ClickTrace

class WhatsNewAdapter(private val listener: WhatsNewListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    StickyHeaders {

  private var items = mutableListOf<WhatsNewsUI>()

  interface WhatsNewListener {
    fun onNotificationClick(item: WhatsNewsUI.Notification)
    fun onDismiss()
  }

  private fun dispatchDiff(oldItems: List<WhatsNewsUI>, newItems: List<WhatsNewsUI>) {
    val diffCallback = WhatsNewDiffCallback(
        oldList = oldItems,
        newList = newItems
    )
    val diffResult = DiffUtil.calculateDiff(diffCallback)
    diffResult.dispatchUpdatesTo(this)
  }

  fun setItems(newItems: List<WhatsNewsUI>) {
    // The old contents are copied first because items is cleared and refilled in place, and the
    // diff must compare against the previous entries rather than the mutated list.
    val oldItems = mutableListOf<WhatsNewsUI>()
    oldItems.addAll(items)
    items.clear()
    items.addAll(newItems)
    dispatchDiff(oldItems, items)
  }

  override fun getItemCount(): Int {
    return items.size
  }

  override fun getItemViewType(position: Int): Int {
    // The enum ordinal is the view type, so reordering the ItemType constants changes these
    // numbers; onCreateViewHolder maps them back the same way.
    return items[position].itemType.ordinal
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val item = items[position]
    when (item.itemType) {
      WhatsNewsUI.ItemType.HEADER -> (holder as HeaderViewHolder).bind(item as WhatsNewsUI.Header)
      WhatsNewsUI.ItemType.NOTIFICATION -> (holder as NotificationViewHolder).bind(item as WhatsNewsUI.Notification)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    // first picks the constant whose ordinal equals viewType, for example 1 for the second
    // constant, and throws NoSuchElementException if none matches.
    return WhatsNewsUI.ItemType.values().first { it.ordinal == viewType }.let { type ->
      when (type) {
        WhatsNewsUI.ItemType.HEADER -> HeaderViewHolder(NewsHeaderView(parent.context), listener)
        WhatsNewsUI.ItemType.NOTIFICATION -> NotificationViewHolder(
            NewsNotificationView(parent.context), listener)
      }
    }
  }

  fun getItems(): MutableList<WhatsNewsUI> {
    return items
  }

  fun getItem(position: Int): WhatsNewsUI {
    return items[position]
  }

  override fun isStickyHeader(position: Int): Boolean {
    return getItemViewType(position) == WhatsNewsUI.ItemType.HEADER.ordinal
  }

  private class HeaderViewHolder(
    private val view: NewsHeaderView,
    private val listener: WhatsNewListener
  ) : RecyclerView.ViewHolder(view) {
    fun bind(item: WhatsNewsUI.Header) {
      with(view) {
        setupHeader(item)
        // A new click listener replaces the old one on each bind. It wraps the dismiss call in
        // ClickTrace enter and exit, and the finally block makes exit run even if the listener
        // throws.
        findViewById<AppCompatTextView>(ResourceIds.tvDismiss)
            .setOnClickListener {
              ClickTrace.enterClick(it)
              try {
                onDismissClicked(it)
              } finally {
                ClickTrace.exitClick()
              }
            }
      }
    }

    private fun onDismissClicked(view: View) {
      listener.onDismiss()
    }
  }

  private class NotificationViewHolder(
    private val view: NewsNotificationView,
    val listener: WhatsNewListener
  ) : SwipeViewHolder(
      view) {
    fun bind(item: WhatsNewsUI.Notification) {
      // State is reset on each bind because holders are recycled. Swiping is turned off, the end
      // side is locked for READ notifications, and the foreground and both background views are
      // looked up again.
      setSwipeEnabled(false)
      isEndLocked = item.kind == WhatsNewsUI.Notification.NotificationKind.READ
      viewForeground = view.findViewById<LinearLayoutCompat>(ResourceIds.llForeground)
      viewBackgroundStart = view.findViewById<LinearLayoutCompat>(ResourceIds.llRead)
      viewBackgroundEnd = view.findViewById<LinearLayoutCompat>(ResourceIds.llDelete)
      view.setupNotification(item)
      view.findViewById<LinearLayoutCompat>(ResourceIds.llForeground)
          .onClick { listener.onNotificationClick(item) }
    }
  }

  class WhatsNewDiffCallback(
    private val oldList: List<WhatsNewsUI>,
    private val newList: List<WhatsNewsUI>
  ) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areContentsTheSame(
      oldItemPosition: Int,
      newItemPosition: Int
    ): Boolean {
      val newItem = newList[newItemPosition]
      val oldItem = oldList[oldItemPosition]

      return if (oldItem is WhatsNewsUI.Notification && newItem is WhatsNewsUI.Notification) {
        // A matched row is redrawn only when its kind changes, so changes to other fields keep the
        // old contents.
        oldItem.kind == newItem.kind
      } else if (oldItem is WhatsNewsUI.Header && newItem is WhatsNewsUI.Header) {
        oldItem.kind == newItem.kind
      } else {
        false
      }
    }

    override fun areItemsTheSame(
      oldItemPosition: Int,
      newItemPosition: Int
    ): Boolean {
      val newItem = newList[newItemPosition]
      val oldItem = oldList[oldItemPosition]
      // Notifications match by id and headers by kind. An item never matches an item of the other
      // type, and two headers of the same kind count as the same item.
      return if (oldItem is WhatsNewsUI.Notification && newItem is WhatsNewsUI.Notification) {
        oldItem.id == newItem.id
      } else if (oldItem is WhatsNewsUI.Header && newItem is WhatsNewsUI.Header) {
        oldItem.kind == newItem.kind
      } else {
        false
      }
    }
  }
}
