package app.screen

import androidx.fragment.app.Fragment

/**
 * The target of a VehicleDetailsFragment: its result goes to getFragment().onActivityResult with
 * getLayoutResId() as the request code, and leaving pops the back stack to getTitle().
 */
interface IVehicleDetailsFragment {

    fun getFragment(): Fragment

    fun getLayoutResId(): Int

    fun getTitle(): String?
}
