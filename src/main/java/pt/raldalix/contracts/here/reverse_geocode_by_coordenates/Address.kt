/*
 * Gson target for an address object. Each capitalized JSON key maps to a nullable property, and a
 * key absent from the response leaves that property null.
 */
package pt.raldalix.contracts.here.reverse_geocode_by_coordenates

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor that Gson can call
 * before filling the fields.
 */
data class Address(

	@field:SerializedName("AdditionalData")
	val additionalData: List<AdditionalDataItem>? = null,

	@field:SerializedName("HouseNumber")
	val houseNumber: String? = null,

	@field:SerializedName("Label")
	val label: String? = null,

	@field:SerializedName("Country")
	val country: String? = null,

	@field:SerializedName("Street")
	val street: String? = null,

	@field:SerializedName("PostalCode")
	val postalCode: String? = null,

	@field:SerializedName("City")
	val city: String? = null,

	@field:SerializedName("County")
	val county: String? = null,

	@field:SerializedName("District")
	val district: String? = null
)
