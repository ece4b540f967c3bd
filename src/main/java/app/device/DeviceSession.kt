package app.device

import app.model.Coordinates

/**
 * Represents a device session event broadcaster.
 */
interface DeviceSession {
    /**
     * <p>Adds a listener to respond to device coordinate broadcasts.</p>
     *
     * @param callback A callback for specified coordinates from the connected device.
     */
    fun addListener(callback: (Coordinates?) -> Unit)

    /**
     * <p>Gets the address of the device specified by this connection.</p>
     *
     * @return The connected device's address.
     */
    val address: String

    /**
     * <p>Gets a value indicating whether or not there is an active connection.</p>
     *
     * @return If this connection manager is connected.
     */
    val isConnected: Boolean

    /**
     * <p>Sets up the connection manager by connecting to the device.</p>
     */
    fun connect()

    /**
     * <p>Sets the encountered error.</p>
     *
     * @param exception A device exception.
     * @param isStopDiscovery If discovery should stop.
     * @param onUnknown Unknown error.
     */
    fun handleFailure(exception: Throwable, isStopDiscovery: Boolean, onUnknown: (() -> Unit)?)
}
