/*
 * Enumerates parking actions, each paired with a private integer from 0 to 2.
 */
package app.model

enum class ParkingAction(private val value: Int) {

    EXTEND(0), SEE_DETAILS(1), START_PARKING(2);
}
