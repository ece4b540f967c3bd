/*
 * Callback through which the pass adapter reports each pass that becomes selected.
 */
package pass.ui

import app.parking.data.ParkingPass

interface PassChangeListener {
    fun onPassSelected(pass: ParkingPass)
}
