/*
 * Collects the MapReference JSON object into nullable properties. Most of them are string
 * identifiers, but Spot is read as a Double.
 */
package pt.raldalix.contracts.here.reverse_geocode_by_coordenates

import com.google.gson.annotations.SerializedName

/**
 * All defaults are null, so a partial JSON object still parses, and the fields it lacks stay null.
 */
data class MapReference(

	@field:SerializedName("CountryId")
	val countryId: String? = null,

	@field:SerializedName("ReferenceId")
	val referenceId: String? = null,

	@field:SerializedName("CityId")
	val cityId: String? = null,

	@field:SerializedName("Spot")
	val spot: Double? = null,

	@field:SerializedName("DistrictId")
	val districtId: String? = null,

	@field:SerializedName("SideOfStreet")
	val sideOfStreet: String? = null,

	@field:SerializedName("CountyId")
	val countyId: String? = null,

	@field:SerializedName("AddressId")
	val addressId: String? = null
)
