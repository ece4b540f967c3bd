package pt.raldalix.vvestacionar.ui.map.view.new_parking_session

import app.device.DeviceConnection
import jj.ParkingZone

/**
 * Host of the new-session sheet (the map). Besides the device connection members (location,
 * address, vehicle selection, error handling) it takes the sheet's actions.
 */
interface NewParkingSessionCallback : DeviceConnection {

    fun onPrimaryAction()

    /**
     * The vehicle row was tapped with no vehicle to pick: a vehicle must be added first.
     */
    fun onSecondaryAction()

    fun showTimeoutState()

    /**
     * A session was started or a pass bought: the sheet closes.
     */
    fun onCloseNewSession()

    fun setParkingZone(parkingZone: ParkingZone)
}
