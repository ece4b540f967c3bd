/*
 * Builds a scrollable popup, inflated into a NestedScrollView, that shows a vehicle's plate and
 * name, a list of sessions and a message line. Callers fill it through the setters after
 * construction. setSessionList wires the RecyclerView with an adapter, a layout manager and an
 * optional divider. setVehicle and the message setters write text into the inflated views.
 */
package pt.raldalix.vvestacionar.ui.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.popup_active_sessions.view.*
import pt.maksu.vvm.R
import app.vehicle.Vehicle

class ActiveSessionsPopupView @JvmOverloads constructor(context: Context,
                                                        attrs: AttributeSet? = null,
                                                        defStyleAttr: Int = 0): NestedScrollView(context,
    attrs,
    defStyleAttr
) {

    init {
        inflate(context, R.layout.popup_active_sessions, this)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Nested scrolling is turned off on the list so that the outer scroll view handles the
        // scrolling and the list lays out inside it.
        sessionList.isNestedScrollingEnabled = false
    }

    fun setSessionList(adapter: RecyclerView.Adapter<*>,
                       layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context),
                       @DrawableRes dividerDrawableRes: Int? = null) {
        sessionList.adapter = adapter
        sessionList.layoutManager = layoutManager
        // A divider is added only when a drawable id is passed. Each such call adds another
        // decoration, because earlier ones are not removed.
        dividerDrawableRes?.let {
            sessionList.addItemDecoration(DividerItemDecoration(context,
                DividerItemDecoration.VERTICAL).apply {
                setDrawable(ContextCompat.getDrawable(context,
                    dividerDrawableRes)!!)
            })
        }
    }

    fun setVehicle(selectedVehicle: Vehicle) {
        licensePlate.text = selectedVehicle.plate
        vehicleModel.text = selectedVehicle.name
    }

    fun setErrorMessage(errorMessage: String) {
        errorLabel.text = errorMessage
    }

    fun setInfoMessage(errorMessage: String) {
        errorLabel.text = errorMessage
    }
}
