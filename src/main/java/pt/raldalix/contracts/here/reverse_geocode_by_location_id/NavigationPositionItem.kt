/*
 * One latitude and longitude pair, read-only once Gson fills it; either stays null when its key is
 * absent.
 */
package pt.raldalix.contracts.here.reverse_geocode_by_location_id

import com.google.gson.annotations.SerializedName

data class NavigationPositionItem(@SerializedName("Latitude") val latitude: Double? = null,
                                  @SerializedName("Longitude") val longitude: Double? = null)
