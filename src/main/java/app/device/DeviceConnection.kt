package app.device

import app.model.Coordinates
import app.vehicle.Vehicle

/**
 * <p>Represents a device connection manager.</p>
 */
interface DeviceConnection {
    /**
     * <p>Gets the address of the device specified by this connection.</p>
     *
     * @return The connected device's address.
     */
    val address: String

    /**
     * <p>Sends a vehicle to the connected device.</p>
     *
     * @param vehicle The vehicle to send.
     */
    fun send(vehicle: Vehicle?)

    /**
     * <p>Adds a listener to respond to device coordinate broadcasts.</p>
     *
     * @param callback A callback for specified coordinates from the connected device.
     */
    fun addListener(callback: (Coordinates?) -> Unit)

    /**
     * <p>Handles encountered exceptions on device connections.</p>
     *
     * @param exception Encountered exception on device connection.
     */
    fun handleError(exception: Throwable): Boolean

    /**
     * <p>Disconnects from the connected device.</p>
     */
    fun disconnect()
}
