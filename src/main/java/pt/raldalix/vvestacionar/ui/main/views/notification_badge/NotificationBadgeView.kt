/*
 * Badge made of an image and a count label, inflated into a wrap-content ConstraintLayout and
 * started at zero so it stays hidden until a count arrives. setBadgeCount writes the count and
 * shows both children only when it is positive.
 */
package pt.raldalix.vvestacionar.ui.main.views.notification_badge

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import pt.maksu.vvm.R

class NotificationBadgeView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val viewCache = mutableMapOf<Int, View>()
    init {
        inflate(context, R.layout.view_notification_badge, this)
        this.layoutParams = ConstraintLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
        )
        setBadgeCount()
    }

    fun setBadgeCount(unreadCount: Int = 0) {
        // The text is written even for zero or negative counts, and the visibility lines below
        // decide whether it shows: 3 shows both views with "3", while 0 hides both.
        findCachedViewById<AppCompatTextView>(R.id.tvBadge)!!.setText(unreadCount.toString())

        findCachedViewById<AppCompatImageView>(R.id.ivBadge)!!.visibility =
            if (unreadCount > 0) View.VISIBLE else View.GONE

        findCachedViewById<AppCompatTextView>(R.id.tvBadge)!!.visibility =
            if (unreadCount > 0) View.VISIBLE else View.GONE
    }

    fun <T : View> findCachedViewById(id: Int): T? {
        var view: T? = viewCache[id] as? T
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
