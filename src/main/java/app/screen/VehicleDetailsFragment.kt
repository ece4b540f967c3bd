/*
 * Shows a form for adding a vehicle, or for editing and deleting one passed in as a Parcelable
 * argument. Save clicks and delete confirmations become UpdateVehicleData requests that the
 * presenter gets through updateRequests. The presenter answers through render, which shows
 * progress, a result dialog or an error. Text watchers and the no-plate switch rerun
 * updateSaveButton. render stores its outcome in vehicleChanged and resultVehicle, and onStop
 * reads them to send the result to the target fragment through onActivityResult.
 */
package app.screen

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import app.vehicle.Vehicle as VehicleModel
import com.jakewharton.rxbinding2.internal.AnyToUnit
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import pt.maksu.vvm.R.id as ResourceIds
import app.ui.base.EstacionarDialogBuilder
import jj.Vehicle
import app.module.ContextHolder
import validation.PlateValidator
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.common.view.EditTextClearable
import pt.raldalix.vvestacionar.ui.common.view.MaskEditTextClearable
import mapper.vehicleToEntity
import app.vehicles.UpdateVehicleData
import app.session.base.BaseFragment

class VehicleDetailsFragment: BaseFragment<VehicleDetailsView, VehicleDetailsPresenter>(), VehicleDetailsView,
                               CompoundButton.OnCheckedChangeListener, TextWatcher {

    companion object {
        /**
         * A null vehicle opens the screen in add mode. Otherwise the vehicle is stored under the
         * same key that the lazy vehicle property reads back. The target fragment and request code
         * set here are used in onStop.
         */
        fun newInstance(vehicle: Vehicle? = null, targeFragment: Fragment, requestCode: Int): VehicleDetailsFragment {
            val args = Bundle().apply {
                putParcelable("pt.maksu.vvm.EXTRA_VEHICLE", vehicle)
            }
            targeFragment is ScreenDescriptor
            return VehicleDetailsFragment().apply {
                setArguments(args)
                setTargetFragment(targeFragment, requestCode)
            }
        }
    }

    /**
     * Read on first access and kept after that; it is null in add mode, and the add/edit branches
     * below test it.
     */
    private val vehicle by lazy { getArguments()?.getParcelable<Vehicle>("pt.maksu.vvm.EXTRA_VEHICLE") }

    /**
     * Mirrors the no-plate switch; when true, the plate field has no mask, so free text can be
     * typed.
     */
    private var noPlate = false

    /**
     * Carries the delete requests built in the delete dialog; updateRequests merges it with the
     * save clicks.
     */
    private val deleteSubject = PublishSubject.create<UpdateVehicleData>()

    override fun render(viewState: VehicleViewState) {
        when (viewState) {
            is VehicleViewState.Loading -> {
                hideKeyboard2()
                showParkingWheel()
            }
            is VehicleViewState.Saved -> {
                // Once this is set, updateSaveButton keeps the save button disabled in add mode.
                infoShown = true
                close()
                // Pressing OK pops the back stack up to and including the entry named by the
                // target's title, because flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE.
                EstacionarDialogBuilder(requireContext())
                    .setMessage(R.string.info)
                    .setMessageView(messageFor(viewState.deleted, viewState.added))
                    .setSecondaryButton(R.string.ok) { dialog, _ ->
                        dialog.dismiss()
                        // Throws ClassCastException if getTargetFragment() is not an ScreenDescriptor.
                        getActivity()?.getSupportFragmentManager()?.popBackStack((this.getTargetFragment() as ScreenDescriptor).getTitle(), 1)
                    }.show()
                // onStop reads these two to report RESULT_OK and the saved vehicle to the target.
                vehicleChanged = true
                resultVehicle = viewState.vehicle
            }
            is VehicleViewState.Error -> {
                close()
                // The generic info dialog appears only for errors that handleError does not
                // consume.
                if (!handleError(viewState.error))
                    showInfoDialog(getString(R.string.info), getErrorMessage(viewState.error))
            }
        }
    }

    /**
     * Deletion takes precedence over addition: deleted=true with new=true still gives the deleted
     * message, and neither flag gives the updated message.
     */
    private fun messageFor(deleted: Boolean, new: Boolean) = when {
        deleted -> {
            R.string.vehicle_deleted_successfully
        }
        new -> {
            R.string.vehicle_added_successfully
        }
        else -> {
            R.string.vehicle_updated_successfully
        }
    }

    private var vehicleChanged = false

    private var resultVehicle: VehicleModel? = null

    override fun onResume() {
        super.onResume()

        // The screen is tracked with 0 in add mode and 1 in edit mode.
        if (vehicle == null) {
            analyticsRepository.trackScreen(
                VehicleDetailsFragment::class.java,
                0
            )
        } else {
            analyticsRepository.trackScreen(
                VehicleDetailsFragment::class.java,
                1
            )
        }
    }

    override fun onStop() {
        // After a save, the result goes to the fragment returned by the target's ScreenDescriptor,
        // with its layout id as the request code and RESULT_OK. Otherwise the target fragment gets
        // its own request code and RESULT_CANCELED. Both intents carry the vehicleChanged flag,
        // and they carry the vehicle entity only when resultVehicle is set.
        if (vehicleChanged) {

            (this.getTargetFragment() as ScreenDescriptor).getFragment()?.onActivityResult((this.getTargetFragment() as ScreenDescriptor).getLayoutResId(), Activity.RESULT_OK, Intent().also {
                it.putExtra("pt.maksu.vvm.EXTRA_DELIVER_RESULT", vehicleChanged)
                resultVehicle?.let { vehicle ->
                    it.putExtra("pt.maksu.vvm.EXTRA_VEHICLE", vehicle.vehicleToEntity())
                }
            })
        } else {
            this.getTargetFragment()?.onActivityResult(
                this.getTargetRequestCode(),
                Activity.RESULT_CANCELED,
                Intent().also {
                    it.putExtra("pt.maksu.vvm.EXTRA_DELIVER_RESULT", vehicleChanged)
                    resultVehicle?.let { vehicle ->
                        it.putExtra("pt.maksu.vvm.EXTRA_VEHICLE", vehicle.vehicleToEntity())
                    }
                }
            )
        }
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()
        // Binding comes before the first save-button check, so that check sees the prefilled name
        // and plate.
        bindVehicle(vehicle)
        updateSaveButton()
    }

    /**
     * In edit mode the plate field and switch are locked, so only the name can change, and the
     * delete button is shown. In add mode the switch is shown and listened to, and the delete
     * button is hidden.
     */
    private fun bindVehicle(vehicle: Vehicle?) {
        // Falls back to the new-vehicle setup when the view is gone before the delete button is wired
        vehicle?.let {
            noPlate = it.isSpecialPlate
            // updatePlateMask clears the plate field through setPlateMask, so it has to run before
            // the plate text is set below.
            updatePlateMask()
            getView()?.findViewById<SwitchCompat>(ResourceIds.no_plate_switch)?.visibility = View.GONE
            getView()?.findViewById<EditTextClearable>(ResourceIds.vehicle_name)?.setText(it.name)
            getView()?.findViewById<SwitchCompat>(ResourceIds.no_plate_switch)?.isChecked = noPlate
            getView()?.findViewById<MaskEditTextClearable>(ResourceIds.vehicle_plate)?.setText(it.plate)
            getView()?.findViewById<MaskEditTextClearable>(ResourceIds.vehicle_plate)?.isEnabled = false
            getView()?.findViewById<SwitchCompat>(ResourceIds.no_plate_switch)?.isEnabled = false
            getView()?.findViewById<AppCompatButton>(ResourceIds.delete_button)?.visibility = View.VISIBLE
            getView()?.findViewById<AppCompatButton>(ResourceIds.delete_button)?.setOnClickListener { showDeleteDialog() }
        } ?: run {
            updatePlateMask()
            getView()?.findViewById<SwitchCompat>(ResourceIds.no_plate_switch)?.visibility = View.VISIBLE
            getView()?.findViewById<MaskEditTextClearable>(ResourceIds.vehicle_plate)?.isEnabled = true
            getView()?.findViewById<SwitchCompat>(ResourceIds.no_plate_switch)?.isEnabled = true
            getView()?.findViewById<AppCompatButton>(ResourceIds.delete_button)?.visibility = View.GONE
            getView()?.findViewById<SwitchCompat>(ResourceIds.no_plate_switch)?.setOnCheckedChangeListener(this)
        }

    }

    override fun updateRequests(): Observable<UpdateVehicleData> {
        // Runs on each click, so it records the confirm event and reads the field values at the
        // moment of saving.
        val prepareFunc: (Unit) -> UpdateVehicleData = {
            analyticsRepository.trackVehiclesConfirm()
            UpdateVehicleData(
                isToDelete = false,
                isToSetFavorite = false,
                isFavorite = vehicle?.isFavorite ?: false,
                vehicleName = getView()?.findViewById<EditTextClearable>(ResourceIds.vehicle_name)?.text.toString(),
                vehicleId = vehicle?.id,
                vehiclePlate = getView()?.findViewById<MaskEditTextClearable>(ResourceIds.vehicle_plate)?.text.toString(),
                isSpecialPlate = getView()?.findViewById<SwitchCompat>(ResourceIds.no_plate_switch)?.isChecked ?: false,
                isDeleted = vehicle?.isDeleted ?: false
            )
        }
        // Save clicks and delete confirmations share one stream, and isToDelete tells them apart.
        return Observable.merge(
            getView()?.findViewById<AppCompatButton>(ResourceIds.save_button)
                ?.let { RxView.clicks(it).map(AnyToUnit) }
                ?.map { prepareFunc(it) },
            deleteSubject
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.fragment_vehicle_details,
            container,
            false
        )
        // The watchers are attached here, before onViewCreated binds the vehicle, so the setText calls in
        // bindVehicle also run updateSaveButton.
        view.findViewById<EditTextClearable>(ResourceIds.vehicle_name).addTextChangedListener(this)
        view.findViewById<MaskEditTextClearable>(ResourceIds.vehicle_plate).addTextChangedListener(this)
        // Uppercases typed letters before validation, so typing ab12cd gives AB12CD.
        view.findViewById<MaskEditTextClearable>(ResourceIds.vehicle_plate).filters = setOf(InputFilter.AllCaps()).toTypedArray()
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection runs on attach, before onCreateView, and so before onViewCreated and onResume
        // use the presenter and analyticsRepository.
        DaggerVehicleDetailsComponent.builder()
            .contextHolder(ContextHolder(context))
            .build()
            .inject(this)
    }

    /**
     * Registered only in add mode. Toggling swaps the mask, which also empties the plate field,
     * then rechecks the save button.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        noPlate = isChecked
        updatePlateMask()
        updateSaveButton()
    }

    /**
     * A null mask means no plate format, and the hint becomes the plain plate label. The field is
     * cleared in both cases, so earlier text is dropped whenever the mode changes.
     */
    private fun setPlateMask(mask: String?) {
        getView()?.findViewById<MaskEditTextClearable>(ResourceIds.vehicle_plate)?.setHint(
            if (mask != null) R.string.vehicle_plate_placeholder
            else R.string.vehicle_plate
        )
        getView()?.findViewById<MaskEditTextClearable>(ResourceIds.vehicle_plate)?.setMask(mask)
        getView()?.findViewById<MaskEditTextClearable>(ResourceIds.vehicle_plate)?.setText("")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reapplies the toolbar title and back button each time the fragment becomes visible
        // again.
        if (!hidden) {
            setupToolbar()
        }
    }

    private var restoringState = false
    override fun shouldTrackScreen(): Boolean {
        return restoringState
    }

    /**
     * The name and plate fields both use this watcher, so any edit rechecks the save button.
     */
    override fun afterTextChanged(text: Editable) {
        updateSaveButton()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    private fun updatePlateMask() {
        if (!noPlate) {
            // The masked mode takes its format from the plate_mask string resource.
            setPlateMask(getActivity()?.getString(R.string.plate_mask))
        } else {
            setPlateMask(null)
        }
    }

    /**
     * False until render handles a Saved state.
     */
    private var infoShown = false

    /**
     * The button is enabled only when all four hold. The screen is in edit mode or no save has
     * finished yet, the plate is not empty, the plate matches the config regex or the no-plate
     * switch is on, and the name or plate differs from the stored vehicle. In add mode
     * vehicle?.name is null, so the last test always passes. Example: editing a vehicle named Car
     * and retyping Car leaves both fields equal to the stored values, so the button stays
     * disabled.
     */
    private fun updateSaveButton() {
        getView()?.findViewById<AppCompatButton>(ResourceIds.save_button)?.isEnabled = (vehicle != null || !infoShown)
                && getView()?.findViewById<MaskEditTextClearable>(ResourceIds.vehicle_plate)?.text.toString().isNotEmpty()
                && (getView()?.findViewById<MaskEditTextClearable>(ResourceIds.vehicle_plate)?.text
                        ?.let { PlateValidator(requirePresenter().getConfig().regexLicensePlate).isValid(it.toString()) } == true
                        || getView()!!.findViewById<SwitchCompat>(ResourceIds.no_plate_switch)?.isChecked == true)
                && (getView()?.findViewById<EditTextClearable>(ResourceIds.vehicle_name)?.text.toString() != this.vehicle?.name
                        || getView()?.findViewById<MaskEditTextClearable>(ResourceIds.vehicle_plate)?.text.toString() != this.vehicle?.plate)
    }

    private fun setupToolbar() {
        // The title depends only on whether a vehicle argument was given.
        setToolbarTitle(getActivity()?.getString(if (vehicle == null) R.string.new_vehicle_activity_title
            else R.string.edit_vehicle_activity_title))
        setBackButtonVisible(true)
    }

    private fun showDeleteDialog() {
        // Deletion needs this confirmation; cancelling only closes the dialog and sends nothing.
        EstacionarDialogBuilder(getActivity()!!)
            .setMessage(R.string.alert)
            .setMessageView(R.string.vehicle_delete_alert_message)
            .setPositiveButton(R.string.delete) { dialog, _ ->
                dialog.dismiss()
                // The delete request reuses the vehicle's id and its favorite and deleted flags,
                // together with the name, plate and switch values currently on screen.
                deleteSubject.onNext(
                    UpdateVehicleData(
                        isToDelete = true,
                        isToSetFavorite = false,
                        isFavorite = vehicle?.isFavorite ?: false,
                        vehicleName = getView()?.findViewById<EditTextClearable>(ResourceIds.vehicle_name)?.text.toString(),
                        vehicleId = vehicle?.id,
                        isSpecialPlate = getView()?.findViewById<SwitchCompat>(ResourceIds.no_plate_switch)?.isChecked ?: false,
                        vehiclePlate = getView()?.findViewById<MaskEditTextClearable>(ResourceIds.vehicle_plate)?.text.toString(),
                        isDeleted = vehicle?.isDeleted ?: false
                    )
                )
            }
            .setNegativeButton(R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }
}
