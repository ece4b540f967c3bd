/*
 * Body of the reply: its metadata plus the View array, parsed as a nullable list of view items.
 */
package pt.raldalix.contracts.here.reverse_geocode_by_location_id

import com.google.gson.annotations.SerializedName

data class Response(@SerializedName("MetaInfo") var metaInfo: MetaInfo? = null,
                    @SerializedName("View") var view: List<ViewItem>? = null)
