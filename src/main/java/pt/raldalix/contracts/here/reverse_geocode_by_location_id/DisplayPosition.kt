/*
 * Display coordinates of a location, read from the Latitude and Longitude keys; either is null if
 * missing.
 */
package pt.raldalix.contracts.here.reverse_geocode_by_location_id

import com.google.gson.annotations.SerializedName

data class DisplayPosition(@SerializedName("Latitude") var latitude: Double? = null,
                           @SerializedName("Longitude") var longitude: Double? = null)
