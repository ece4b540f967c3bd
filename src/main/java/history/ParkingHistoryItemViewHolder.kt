/*
 * Fills one parking history row from a ParkingHistoryItem and passes renew taps to a listener.
 * bind sets the background to the colour the adapter picks and chooses the icon and detail text by
 * parking type. It builds the price with a small superscript currency symbol, shows or hides the
 * plate, and writes the period and description. Views are looked up by id on every bind, so each
 * call overwrites what a recycled row showed, except where noted below.
 */
package history

import utils.formatDescription
import utils.formatParkingDuration
import utils.formatPlateLabel
import app.ui.formatRange
import utils.setOnClick
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.text.style.SuperscriptSpan
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import pt.maksu.vvm.R.id as ResourceIds
import jj.ParkingHistoryItem
import app.parking.data.ParkingType2
import java.text.DecimalFormat
import pt.maksu.vvm.R

class ParkingHistoryItemViewHolder(
    itemView: View,
    private val listener: ParkingHistoryItemListener?
) : RecyclerView.ViewHolder(itemView) {

    /**
     * The listener passed to the holder may be null, and then taps on renew do nothing.
     */
    interface ParkingHistoryItemListener {
        fun onRenewClicked(parkingHistoryItem: ParkingHistoryItem)
    }

    /**
     * Bind the ParkingHistoryItem to the row and the respective bgColor to determine the alternating colors for rows
     */
    fun bind(parkingHistoryItem: ParkingHistoryItem, bgColor: Int) {
        // bgColor is a colour resource id, not a colour value; ContextCompat.getColor resolves it
        // through the row's context.
        itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, bgColor))

        // Types other than these two leave the icon and detail text untouched, so a recycled row
        // keeps whatever the previous item set there.
        when (parkingHistoryItem.type) {
            ParkingType2.SHORT_DURATION -> {
                itemView.findViewById<AppCompatImageView>(ResourceIds.historicIcon).setImageResource(R.drawable.ic_clock_green)
                itemView.findViewById<AppCompatTextView>(ResourceIds.historicDetail)
                    .apply {
                        text = parkingHistoryItem.formatParkingDuration(itemView.context)
                    }
            }
            ParkingType2.PARKING_PASS -> {
                itemView.findViewById<AppCompatImageView>(ResourceIds.historicIcon).setImageResource(R.drawable.ic_parking_pass)
                itemView.findViewById<AppCompatTextView>(ResourceIds.historicDetail)
                    .apply { text = parkingHistoryItem.description }
            }
            else -> {}
        }
        //Prepare the price of the parking history to be displayed with a smaller superscript currency symbol
        itemView.findViewById<AppCompatTextView>(ResourceIds.historicPrice).apply {
            text = buildPriceText(parkingHistoryItem)
        }

        // Se a matrícula não tiver preenchida, esconder o campo
        if (parkingHistoryItem.vehicle.plate.isEmpty()) {
            itemView.findViewById<AppCompatTextView>(ResourceIds.historicPlate)
                .apply { visibility = View.GONE }
        } else {
            itemView.findViewById<AppCompatTextView>(ResourceIds.historicPlate)
                .apply {
                    text = parkingHistoryItem.formatPlateLabel()
                    // Visibility is set back here because a recycled row may have been hidden by
                    // the empty-plate branch.
                    visibility = View.VISIBLE
                }
        }

        itemView.findViewById<AppCompatTextView>(ResourceIds.historicPeriod).apply {
            text =
                parkingHistoryItem.startTime.formatRange(parkingHistoryItem.endTime)
        }

        itemView.findViewById<AppCompatTextView>(ResourceIds.historicDescription).apply {
            text = parkingHistoryItem.formatDescription()
        }

        // The click handler is replaced on each bind so it captures the item now shown, not the
        // one the row held before it was recycled.
        itemView.findViewById<LinearLayoutCompat>(ResourceIds.historicRenew).setOnClick {
            listener?.onRenewClicked(parkingHistoryItem)
        }
    }

    /**
     * Formats the price with two decimals followed by the currency symbol,
     * whose first character is shown smaller and as superscript.
     */
    private fun buildPriceText(parkingHistoryItem: ParkingHistoryItem): SpannableStringBuilder {
        // The pattern keeps exactly two decimals and at least one integer digit, so 2.5 becomes
        // 2.50 and 0.3 becomes 0.30; the decimal separator follows the default locale.
        val price = DecimalFormat("#0.00")
            .format(parkingHistoryItem.cost)
        val currency = parkingHistoryItem.currency.symbol

        // Both spans cover only the first currency character, from price.length to price.length
        // plus 1, which is 4 to 5 for 2.50. The currency symbol must not be empty, or the span end
        // passes the text length.
        return SpannableStringBuilder(price + currency).apply {
            setSpan(
                SuperscriptSpan(),
                price.length,
                price.length + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Draws that character at 70 percent of the surrounding text size.
            setSpan(
                RelativeSizeSpan(0.7f),
                price.length,
                price.length + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
}
