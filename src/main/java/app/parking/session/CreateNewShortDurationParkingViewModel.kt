package app.parking.session

import app.base.UnitValue
import app.parking.data.ParkingSessionAction
import app.parking.data.ShortDurationData
import app.session.base.StateRenderer
import ga.k_2

/**
 * Renders the view state and exposes separate k_2 members for account, options, spot info and
 * intent.
 */
interface CreateNewShortDurationParkingViewModel: StateRenderer<CreateNewShortDurationParkingViewState>{

    val parkingAccount: k_2<UnitValue>

    val durationOptions: k_2<ParkingSessionAction>

    val parkingSpotInfo: k_2<ShortDurationData>

    val durationIntent: k_2<ParkingSessionAction>

}
