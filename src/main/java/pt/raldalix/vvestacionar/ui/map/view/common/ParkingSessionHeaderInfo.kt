/*
 * A header layout inflated from parking_session_header_info that shows a parking zone's code and
 * name as one styled line and its operator in a second text view. Both setParkingLocation
 * overloads end in the ParkingZone version, and the history item supplies its zone.
 */
package pt.raldalix.vvestacionar.ui.map.view.common

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import pt.maksu.vvm.R.id as ResourceIds
import jj.ParkingHistoryItem
import jj.ParkingZone
import pt.maksu.vvm.R

class ParkingSessionHeaderInfo : ConstraintLayout {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        ViewGroup.inflate(context, R.layout.parking_session_header_info, this)
    }

    /**
     * The code and name are joined by two spaces, for example "A1  Centro". The code, indices 0 to
     * 2, gets a bold style and a 1.07 relative size. The styling of the rest starts at
     * zoneCode.length + 1, index 3, which is the second space.
     */
    private fun buildLocationText(description: String, zoneCode: String): Spannable {
        val sb: Spannable
        val text = "$zoneCode  $description"
        sb = SpannableStringBuilder(text)
        sb.setSpan(ResourcesCompat.getFont(context, R.font.arial_bold), 0, zoneCode.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        sb.setSpan(StyleSpan(Typeface.BOLD), 0, zoneCode.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        sb.setSpan(RelativeSizeSpan(1.07f), 0, zoneCode.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        sb.setSpan(ResourcesCompat.getFont(context, R.font.arial), zoneCode.length + 1, sb.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        sb.setSpan(StyleSpan(Typeface.NORMAL), zoneCode.length + 1, sb.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        sb.setSpan(RelativeSizeSpan(1.0f), zoneCode.length + 1, sb.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return sb
    }

    fun setParkingLocation(parkingZone: ParkingZone) {
        findViewById<AppCompatTextView>(ResourceIds.tvLocation).text = buildLocationText(parkingZone.name, parkingZone.zone)
        // The operator field of the zone fills the view with the tvPlate id.
        findViewById<AppCompatTextView>(ResourceIds.tvPlate).text = parkingZone.operator
        findViewById<AppCompatTextView>(ResourceIds.tvLocation).isSelected = true
    }

    fun setParkingLocation(parkingHistoryItem: ParkingHistoryItem) =
            setParkingLocation(parkingHistoryItem.parkingZone)
}
