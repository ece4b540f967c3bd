/*
 * Builds one address row by inflating row_address into itself as a full-width, wrap-height
 * vertical layout, then lets a holder set its icon by address type and its text. Child views are
 * found once by id and kept in viewCache, so later rebinds of a recycled row skip findViewById.
 */
package app.address2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import pt.maksu.vvm.R.id as ResourceIds
import app.model.AddressBar
import pt.maksu.vvm.R

class AddressRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    private val viewCache = mutableMapOf<Int, View>()

    init {
        inflate(context, R.layout.row_address, this)
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation = VERTICAL
    }

    fun setType(type: AddressBar.AddressType) {
        // Only LOCATION and PARKING set an icon; any other type leaves the image view as it is.
        when (type) {
            AddressBar.AddressType.LOCATION -> (getCachedView(ResourceIds.address_row_icon) as AppCompatImageView).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_location_pin_green))
            AddressBar.AddressType.PARKING -> (getCachedView(ResourceIds.address_row_icon) as AppCompatImageView).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_parking_green))
            else -> {}
        }
    }

    /**
     * Keyed by resource id; the first findViewById result is stored and reused on every later
     * call.
     */
    private fun getCachedView(id: Int): View? = viewCache.getOrPut(id) { findViewById(id) }

    fun setAddress(address: String) {
        (getCachedView(ResourceIds.address_row_text) as AppCompatTextView).text = address
    }
}
