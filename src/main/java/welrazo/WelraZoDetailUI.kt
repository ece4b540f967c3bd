/*
 * Holds the details of one location for display, with its tariffs rendered as seek bar labels.
 * Distance and duration are var, so they can be filled in after construction.
 */
package welrazo

import android.content.Context
import app.parking.detail.AvailableServiceInfo
import app.parking.detail.ContactInfo
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.common.view.VVEstacionarSeekBarView
import java.text.DecimalFormat

data class WelraZoDetailUI(
    val id: Int,
    val type: WelraZoDetailType,
    val infrastructureType: String,
    val name: String,
    val latitude: Double,
    val longitude: Double,
    val amountPlaces: Long?,
    val availablePlaces: String?,
    val colorPlaces: String?,
    val address: String?,
    val schedule: String?,
    val tariffList: List<Tariff>,
    val contactList: List<ContactInfo>,
    var distance: Int?,
    var duration: Int?,
    val availableServices: List<AvailableServiceInfo>
) {

    enum class WelraZoDetailType(val value: Long) {
        IDENTIFIER(1),
        APP(2);

        companion object {
            /**
             * Unknown values fall back to IDENTIFIER: fromValue(2) gives APP, and fromValue(7)
             * gives IDENTIFIER.
             */
            fun fromValue(value: Long): WelraZoDetailType {
                return values().firstOrNull { it.value == value } ?: IDENTIFIER
            }
        }
    }

    data class Tariff(
        val price: Double,
        val duration: String
    ) : VVEstacionarSeekBarView.LabelProvider {
        override fun getLabel(context: Context): String {
            // DecimalFormat("0.00") always gives the price two decimals, using the default
            // locale's separator. For example, 1.5 becomes 1.50, and the label is the duration, a
            // dash, then the formatted price string.
            return "$duration - ${context.getString(
                R.string.format_price,
                DecimalFormat("0.00").format(price)
            )}"
        }
    }
}
