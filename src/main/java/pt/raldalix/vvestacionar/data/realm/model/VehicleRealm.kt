/*
 * Realm-persisted vehicle with id, plate, brand and nullable electric, hybrid and disabled flags.
 */
package pt.raldalix.vvestacionar.data.realm.model

import io.realm.RealmObject

open class VehicleRealm(
	var id: Int? = null,
	var plate: String? = null,
	var brand: String? = null,
	var hybrid: Boolean? = null,
	var electric: Boolean? = null,
	var disabled: Boolean? = null
) : RealmObject()
