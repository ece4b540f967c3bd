/*
 * Screen contract: renders states and exposes search and favorite-toggle intents.
 */
package vehicles2

import io.reactivex.Observable
import app.session.base.StateRenderer

interface VehiclesView : StateRenderer<VehiclesState> {
    fun observeSearches(): Observable<LoadVehicles>
    fun observeFavoriteToggles(): Observable<SetFavoriteVehicle>
}
