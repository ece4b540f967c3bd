/*
 * One entry of the View array; the JSON key _type maps to the field type, and Result holds the
 * list of matches.
 */
package pt.raldalix.contracts.here.reverse_geocode_by_location_id

import com.google.gson.annotations.SerializedName

data class ViewItem(@SerializedName("_type") var type: String? = null,
                    @SerializedName("ViewId") var viewId: Int? = null,
                    @SerializedName("Result") var result: List<ResultItem>? = null)
