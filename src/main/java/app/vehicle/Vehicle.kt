/*
 * Serializable vehicle record with id, name, plate and flags for special plate, favorite and
 * deleted.
 */
package app.vehicle

import java.io.Serializable

data class Vehicle(
  val id: Int,
  val name: String,
  val plate: String,
  val isSpecialPlate: Boolean,
  val isFavorite: Boolean,
  val isDeleted: Boolean
) : Serializable
