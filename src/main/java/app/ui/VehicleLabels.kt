package app.ui

import jj.Vehicle

/**
 * The plate followed by the vehicle's name, "AA-00-AA | Carro"; the plate alone when the name is
 * empty. A special plate (a vehicle without a national plate) is shown by its name when it has one.
 */
fun String.plateLabel(vehicleName: String, isSpecialPlate: Boolean): String = when {
    vehicleName.isEmpty() -> this
    isSpecialPlate -> vehicleName
    else -> "$this | $vehicleName"
}

/**
 * The label of a vehicle row: its plate and name as plateLabel gives them.
 */
fun Vehicle.vehicleTitle(): String = plate.plateLabel(name, isSpecialPlate)
