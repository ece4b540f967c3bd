/*
 * Converts the app Vehicle to and from its Realm model and the jj entity. The entity mappings copy
 * fields by name, while the Realm mappings pair each field with a differently named column.
 */
package mapper

import jj.Vehicle as VehicleEntity
import app.vehicle.Vehicle
import pt.raldalix.vvestacionar.data.realm.model.VehicleRealm

/**
 * Every Realm field is read with !!, so any null column throws NullPointerException. The pairing
 * mirrors vehicleToRealm: plate feeds name, brand feeds plate, hybrid feeds isSpecialPlate,
 * electric feeds isFavorite, and disabled feeds isDeleted.
 */
fun VehicleRealm.realmToVehicle() = Vehicle(
    id = this.id!!,
    name = this.plate!!,
    plate = this.brand!!,
    isSpecialPlate = this.hybrid!!,
    isFavorite = this.electric!!,
    isDeleted = this.disabled!!
)

fun Vehicle.vehicleToRealm() = VehicleRealm(
    id = this.id,
    plate = this.name,
    brand = this.plate,
    hybrid = this.isSpecialPlate,
    electric = this.isFavorite,
    disabled = this.isDeleted
)

/**
 * id, name, plate and the flags are copied as they are.
 */
fun VehicleEntity.entityToVehicle() = Vehicle(
    id = this.id,
    name = this.name,
    plate = this.plate,
    isSpecialPlate = this.isSpecialPlate,
    isFavorite = this.isFavorite,
    isDeleted = this.isDeleted
)

fun Vehicle.vehicleToEntity() = VehicleEntity(
    id = this.id,
    name = this.name,
    plate = this.plate,
    isSpecialPlate = this.isSpecialPlate,
    isFavorite = this.isFavorite,
    isDeleted = this.isDeleted
)
