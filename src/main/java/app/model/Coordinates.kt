/*
 * An immutable latitude and longitude pair, both held as Double values.
 */
package app.model

data class Coordinates(val latitude: Double, val longitude: Double)
