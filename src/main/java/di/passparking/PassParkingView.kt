package di.passparking

import app.session.base.StateRenderer
import ga.k_2
import app.parking.data.PassSessionData
import sb.w_2

interface PassParkingView : StateRenderer<PassParkingViewState> {

    fun passSessionIntent() : k_2<PassSessionData>

    fun buyPassIntent() : k_2<PassSessionData>

    fun getEndTimeIntent() : k_2<PassSessionData>

    /**
     * The presenter ignores the emitted value and reacts only with Idle.
     */
    fun hidePopupsIntent() : k_2<w_2>

}
