/*
 * One matched place: where it is displayed, its address, its map view box, and its id and type
 * strings as the reply sends them.
 */
package pt.raldalix.contracts.here.reverse_geocode_by_location_id

import com.google.gson.annotations.SerializedName

data class Location(@SerializedName("DisplayPosition") var displayPosition: DisplayPosition? = null,
                    @SerializedName("Address") var address: Address? = null,
                    @SerializedName("LocationId") var locationId: String? = null,
                    @SerializedName("MapView") var mapView: MapView? = null,
                    @SerializedName("LocationType") var locationType: String? = null)
