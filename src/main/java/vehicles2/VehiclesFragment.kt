/*
 * Lets the user pick a vehicle and hands the choice back to a target fragment through
 * onActivityResult. newInstance stores the preselected id, an all-vehicles flag and a title tag in
 * the arguments, and sets the target fragment and request code; lazy properties read these back. A
 * click, a selection callback or a successful add-vehicle result stores the vehicle in
 * selectedVehicle and pops the back stack. When the fragment is then removed, onDestroy sends the
 * outcome to the target.
 */
package vehicles2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import app.screen.VehicleDetailsFragment
import app.vehicle.Vehicle
import app.vehicle2.VehiclePickerAdapter
import app.vehicle2.VehicleSelectionCallback
import jj.Vehicle as VehicleEntity
import mapper.entityToVehicle
import mapper.vehicleToEntity
import pt.maksu.vvm.R

class VehiclesFragment : VehiclesFragment2(), VehicleSelectionCallback {
    companion object {
        private const val EXTRA_ALL_VEHICLES = "pt.maksu.vvm.EXTRA_ALL_VEHICLES"
        private const val EXTRA_SELECTED_VEHICLE = "pt.maksu.vvm.EXTRA_SELECTED_VEHICLE"
        /**
         * Request code for the add-vehicle screen; onActivityResult matches on it.
         */
        private const val REQUEST_ADD_VEHICLE = 500
        private const val EXTRA_TAG = "pt.maksu.vvm.EXTRA_TAG"

        fun newInstance(
            target: Fragment,
            requestCode: Int,
            selectedVehicleId: String?,
            allVehicles: Boolean,
            tag: String?
        ) =
            VehiclesFragment().also {
                val args = Bundle()
                args.putBoolean(EXTRA_ALL_VEHICLES, allVehicles)
                args.putString(EXTRA_SELECTED_VEHICLE, selectedVehicleId)
                args.putString(EXTRA_TAG, tag)
                it.arguments = args

                // The target fragment and request code receive the result that onDestroy sends.
                it.setTargetFragment(target, requestCode)
            }
    }

    /**
     * When this is still null at removal, onDestroy reports RESULT_CANCELED.
     */
    private var selectedVehicle: Vehicle? = null

    private val titleTag: String? by lazy { arguments?.getString(EXTRA_TAG, null) }
    /**
     * False when there are no arguments.
     */
    private val allVehicles: Boolean by lazy { arguments?.getBoolean(EXTRA_ALL_VEHICLES, false) ?: false }
    /**
     * Created once with this fragment as its selection callback, and exposed through the adapter
     * override.
     */
    private val presenter2: VehiclePickerAdapter by lazy {
        VehiclePickerAdapter(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Preselects the vehicle whose id was passed to newInstance, or none when that id is null.
        adapter.setSelectedVehicleId(arguments?.getString(EXTRA_SELECTED_VEHICLE, null))
    }

    override fun setupToolbar() {
        setActionBarTitle(requireContext().getString(R.string.pick_vehicle))
        setBackButtonVisible(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_ADD_VEHICLE) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing intent or extra leaves selectedVehicle null, so onDestroy then reports
                // a cancel even though RESULT_OK arrived.
                selectedVehicle = data?.getParcelableExtra<VehicleEntity>("pt.maksu.vvm.EXTRA_VEHICLE")?.let {
                   it.entityToVehicle()
                }
                // Popping removes this fragment, which makes onDestroy deliver the vehicle to the
                // target.
                activity?.supportFragmentManager?.popBackStack()
            }
        } else super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Reports the outcome when the fragment is being removed: RESULT_OK with the chosen vehicle as an entity,
     * else RESULT_CANCELED with no data.
     */
    override fun onDestroy() {
        // A result is sent only when the fragment is being removed, so a destroy without removal
        // sends nothing.
        if (isRemoving) {
            selectedVehicle?.let { vehicle ->
                targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, Intent().apply {
                    putExtra("pt.maksu.vvm.EXTRA_VEHICLE", vehicle.vehicleToEntity())
                })
            } ?: run {
                // With no target fragment, nothing is sent.
                targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, null)
            }
        }
        super.onDestroy()
    }

    /**
     * Only records the choice; the caller hears about it from onDestroy.
     */
    override fun onVehicleClicked(vehicle: Vehicle) {
        selectedVehicle = vehicle
        // The pop runs at once, so removal and onDestroy follow with selectedVehicle already set.
        activity?.supportFragmentManager?.popBackStackImmediate()
    }

    override fun onVehicleSelected(selectedVehicle: Vehicle) {
        this.selectedVehicle = selectedVehicle
        // Does the same as onVehicleClicked.
        activity?.supportFragmentManager?.popBackStackImmediate()
    }

    /**
     * Handle menu item clicks
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.vechicles_list_menu_add_vehicle -> {
                // Opens a details screen for a new vehicle, with this fragment as target, so its
                // result comes back through onActivityResult under REQUEST_ADD_VEHICLE.
                openFragment(VehicleDetailsFragment.newInstance(null, this, REQUEST_ADD_VEHICLE))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override val adapter: VehiclePickerAdapter
        get() = presenter2

    override fun getFragment(): Fragment {
       // Throws if targetFragment is null.
       return targetFragment!!
    }

    override fun getLayoutResId(): Int = targetRequestCode

    override val isFavoritesOnly: Boolean get() = allVehicles

    /**
     * The tag passed to newInstance, or null when there is none.
     */
    override fun getTitle(): String? = titleTag
}
