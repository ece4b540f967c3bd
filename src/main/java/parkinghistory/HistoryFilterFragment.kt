/*
 * Lets the user edit a parking-history filter (vehicle, date range, parking type) on a working
 * copy of the filter passed in the arguments. Spinner, button and menu actions change that copy
 * and refresh the labels. Choosing a vehicle goes through VehiclesFragment and returns via
 * onActivityResult. When the view is destroyed after leaving through popBackStack, the edited
 * filter is sent to the target fragment if it differs from the original.
 */
package parkinghistory

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import app.session.base.BaseFragment
import app.session.base.EmptyBaseActivity
import app.ui.endOfDay
import app.ui.formatDateHeader
import app.vehicle.Vehicle
import jj.Vehicle as VehicleEntity
import history2.HistoryCallback
import mapper.entityToVehicle
import mapper.toCalendar
import app.parking.ParkingType
import pt.maksu.vvm.R
import vehicles2.VehiclesFragment
import java.util.Calendar
import java.util.Date

/**
 * Allows the user to choose history filter params.
 */
internal class HistoryFilterFragment : BaseFragment<Any, EmptyBaseActivity>() {

    /**
     * A mutable copy created in onCreate. All edits go here, so initialFilter stays untouched for
     * comparison.
     */
    private lateinit var mNewFilter: ParkingHistoryFilterUi

    /**
     * Set only by popBackStack. Resetting without leaving does not mark the filter as changed.
     */
    private var filterChanged: Boolean = false

    private lateinit var mAdapter: FilterTypeAdapter

    /**
     * Read once from the arguments under the same key that newInstance writes. The !! throws if
     * the fragment was created without that argument.
     */
    private val initialFilter: ParkingHistoryFilterUi by lazy {
        arguments?.getParcelable<ParkingHistoryFilterUi>("pt.maksu.vvm.HISTORY_FILTER")!!
    }

    /**
     * Injection runs at construction, before onCreate or any lifecycle callback.
     */
    init {
        HistoryFilterInjection.injector().inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Copying keeps initialFilter intact, so onDestroyView can compare the edited filter
        // against it.
        mNewFilter = initialFilter.copy()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.action_reset_history_filter, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The reset menu action clears the filter and also leaves the screen, unlike the reset
        // button.
        return if (item.itemId == R.id.resetHistoryAction) {
            resetFilter()
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private fun resetFilter(): Boolean {
        mNewFilter.reset()
        selectFilterType()
        updateDateLabels()
        popBackStack()
        return true
    }

    private fun selectFilterType() {
        val filterTypeSpinner: AppCompatSpinner? = view?.findViewById(R.id.filterType)
        // Selecting by ordinal only works while the spinner list is in the same order as the
        // ParkingType constants.
        filterTypeSpinner?.setSelection(mNewFilter.parkingType.ordinal)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        setHasOptionsMenu(true)

        val layout = inflater.inflate(R.layout.fragment_historic_filter, container, false)

        layout.findViewById<AppCompatTextView>(R.id.vehicle).text = mNewFilter.vehiclePlate
        // A null date shows as an empty label.
        val tag = mNewFilter.fromDate?.formatDateHeader(activity!!) ?: ""
        layout.findViewById<AppCompatTextView>(R.id.fromDate).text = tag
        layout.findViewById<AppCompatTextView>(R.id.toDate).text =
            mNewFilter.toDate?.formatDateHeader(activity!!) ?: ""

        // Parking type
        val filterTypes = listOf(ParkingType.ALL, ParkingType.SHORT_DURATION,
                ParkingType.PARKING_PASSES)
        mAdapter = FilterTypeAdapter(activity!!, filterTypes)
        val filterTypeSpinner: AppCompatSpinner = layout.findViewById(R.id.filterType)
        filterTypeSpinner.adapter = mAdapter
        // Set before the listener is attached in setupListeners, so this initial selection is not
        // written back by it.
        filterTypeSpinner.setSelection(mNewFilter.parkingType.ordinal)

        setupListeners(layout)

        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setActionBarTitle(activity!!.getString(R.string.nav_history_label))
        setBackButtonVisible(true)
    }

    private fun setupListeners(layout: View) {
        layout.findViewById<AppCompatSpinner>(R.id.filterType).onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                        // Reads the type through the adapter, so mNewFilter always gets the
                        // ParkingType behind the selected row.
                        mNewFilter.parkingType = (parent.adapter as FilterTypeAdapter)
                                .getFilterType(parent.selectedItemPosition)
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {
                        // Do nothing if no filter is selected.
                    }

                }

        layout.findViewById<AppCompatButton>(R.id.back).setOnClickListener { navigateBack() }
        // Clears the filter but stays on screen, so changes are only delivered if the user later
        // leaves via popBackStack.
        layout.findViewById<AppCompatButton>(R.id.reset).setOnClickListener { resetFilterClick() }
        layout.findViewById<LinearLayoutCompat>(R.id.actionVehicle).setOnClickListener { openVehiclePicker() }
        layout.findViewById<LinearLayoutCompat>(R.id.actionFromDate).setOnClickListener { pickFromDate() }
        layout.findViewById<LinearLayoutCompat>(R.id.actionToDate).setOnClickListener { pickToDate() }
    }

    private fun navigateBack() {
        popBackStack()
    }

    private fun resetFilterClick() {
        mNewFilter.reset()
        selectFilterType()
        updateDateLabels()
    }

    private fun openVehiclePicker() {
        // Passes this fragment and TARGET_REQUEST_CODE, so the chosen vehicle arrives in
        // onActivityResult below.
        pushFragment(VehiclesFragment.newInstance(this, TARGET_REQUEST_CODE,
                mNewFilter.vehiclePlate, true, DELIVER_FRAGMENT_TAG), DELIVER_FRAGMENT_TAG)
    }

    private fun pickFromDate() {
        // With no from-date set, the picker opens on today.
        val currentDate = mNewFilter.fromDate?.toCalendar() ?: Calendar.getInstance()

        fun setCalendarDate(date: Date) {
            mNewFilter.updateFromDate(date)
            updateDateLabels()
        }

        // The earliest selectable date is 180 days back
        showDatePicker(currentDate, Date().endOfDay(), Calendar.getInstance()
            .apply { add(Calendar.DAY_OF_MONTH, -180) }
            .time.endOfDay(), ::setCalendarDate)
    }

    private fun pickToDate() {
        val currentToDate = mNewFilter.toDate?.toCalendar() ?: Calendar.getInstance()

        // The local callback updates the to-date and then refreshes every label.
        fun setCalendarDate(date: Date) {
            mNewFilter.updateToDate(date)
            updateDateLabels()
        }

        // fromDate takes the argument slot that pickFromDate fills with the 180-days-back bound,
        // so the to-date range is tied to the chosen start. When no start is set, null is passed
        // there.
        showDatePicker(currentToDate, Date().endOfDay(), mNewFilter.fromDate,
                ::setCalendarDate)
    }

    /**
     * Refreshes the vehicle label as well as the dates, so setVehicle and both resets reuse it.
     */
    private fun updateDateLabels() {
        view?.findViewById<AppCompatTextView>(R.id.vehicle)?.text = mNewFilter.vehiclePlate ?: ""
        view?.findViewById<AppCompatTextView>(R.id.fromDate)?.text =
            mNewFilter.fromDate?.formatDateHeader(activity!!) ?: ""
        view?.findViewById<AppCompatTextView>(R.id.toDate)?.text =
            mNewFilter.toDate?.formatDateHeader(activity!!) ?: ""
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Both conditions must hold. For example, opening, changing the type and pressing back
        // sends the filter. Changing the type and then resetting to the original values sends
        // nothing, because the copy equals initialFilter again.
        if (filterChanged && mNewFilter != initialFilter) {
            // The result is handed straight to the target fragment, using the same extra key as
            // the arguments.
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK,
                    Intent().putExtra("pt.maksu.vvm.HISTORY_FILTER", mNewFilter))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only replies from this fragment's own vehicle picker with RESULT_OK and a non-null
        // Intent are handled.
        if (requestCode == TARGET_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            val newVehicle = data.getParcelableExtra<VehicleEntity>("pt.maksu.vvm.EXTRA_VEHICLE")
            if (newVehicle != null) {
                setVehicle(newVehicle.entityToVehicle())
            }
        }
    }

    /**
     * Stores the vehicle's plate in the working filter and refreshes the labels so the new plate
     * shows at once.
     */
    private fun setVehicle(vehicle: Vehicle) {
        mNewFilter.setVehiclePlate(vehicle)
        updateDateLabels()
    }

    private fun popBackStack() {
        // The flag is set before popping, so the onDestroyView triggered by leaving can deliver
        // the result.
        filterChanged = true
        activity?.supportFragmentManager?.popBackStack()
    }

    companion object {
        /**
         * Used only between this fragment and its vehicle picker. It is separate from the
         * requestCode the caller passes to newInstance.
         */
        private const val TARGET_REQUEST_CODE = 200
        private const val DELIVER_FRAGMENT_TAG = "DELIVER_FRAGMENT_TAG"
        fun newInstance(filter: ParkingHistoryFilterUi,
                        target: Fragment, requestCode: Int): HistoryFilterFragment {
            return HistoryFilterFragment().apply {
                arguments = Bundle().apply { putParcelable("pt.maksu.vvm.HISTORY_FILTER", filter) }
                // The target must implement HistoryCallback. Kotlin assert checks this only when
                // JVM assertions are enabled.
                assert(target is HistoryCallback)
                setTargetFragment(target, requestCode)
            }
        }
    }
}
