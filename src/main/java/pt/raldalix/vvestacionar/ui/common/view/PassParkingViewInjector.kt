/*
 * Assigns presenters straight to each view's mPresenter field, for components to call from their
 * inject methods; the geocoding bar's presenter is a GeocodingViewModel.
 */
package pt.raldalix.vvestacionar.ui.common.view

import di.passparking.PassParkingPresenter
import geocoding.GeocodingViewModel
import pt.raldalix.vvestacionar.ui.map.view.geocoding_bar.GeocodingAddressBar
import pt.raldalix.vvestacionar.ui.map.view.new_parking_session.pass_parking.PassParking

/**
 * Sets the presenters of the MVI views that PassParkingComponent and GeocodingComponent inject.
 */
object PassParkingViewInjector {

    @JvmStatic
    fun injectPresenter(instance: PassParking, presenter: PassParkingPresenter) {
        instance.mPresenter = presenter
    }

    @JvmStatic
    fun injectViewModel(instance: GeocodingAddressBar, viewModel: GeocodingViewModel) {
        instance.mPresenter = viewModel
    }
}
