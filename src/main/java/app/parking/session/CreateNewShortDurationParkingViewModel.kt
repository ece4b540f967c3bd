package app.parking.session

import app.parking.data.ParkingSessionAction
import app.parking.data.ShortDurationData
import app.session.base.StateRenderer
import io.reactivex.Observable

/**
 * Renders the view state and exposes separate Observable members for account, options, spot info and
 * intent.
 */
interface CreateNewShortDurationParkingViewModel: StateRenderer<CreateNewShortDurationParkingViewState>{

    val parkingAccount: Observable<Unit>

    val durationOptions: Observable<ParkingSessionAction>

    val parkingSpotInfo: Observable<ShortDurationData>

    val durationIntent: Observable<ParkingSessionAction>

}
