/*
 * Dagger Android injector contract for GeocodingAddressBar, adding no members.
 */
package geocoding

import dagger.android.AndroidInjector
import pt.raldalix.vvestacionar.ui.map.view.geocoding_bar.GeocodingAddressBar

interface GeocodingAddressBarInjector2 : AndroidInjector<GeocodingAddressBar>
