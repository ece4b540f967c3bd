/*
 * Defines two duration kinds, each with an Int value one above its ordinal: SHORT_DURATION is 1
 * and PASS is 2.
 */
package app.parking.data

enum class ParkingDurationType (val value: Int) {
    SHORT_DURATION(1),
    PASS(2),
}
