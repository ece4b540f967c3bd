/*
 * Exposes three input streams, one per geocoding lookup, to something that also renders
 * GeocodingViewState; query items may be null.
 */
package geocoding

import android.location.Location
import app.session.base.StateRenderer
import io.reactivex.Observable
import search.query.QueryAddress

interface AddressIntents : StateRenderer<GeocodingViewState> {

    val addressesFromQueryIntent: Observable<QueryAddress?>

    val addressFromCoordinatesIntent: Observable<Location>

    val addressFromLocationIdIntent: Observable<String>

}
