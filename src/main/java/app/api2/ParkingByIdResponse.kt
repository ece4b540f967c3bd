/*
 * Decodes a park lookup. ParkDetails nests the park's place, capacity, address, tariffs, contacts
 * and services, with Tariff and Service as its list item types. Every field is nullable and the
 * lists may hold null entries, so readers check each level.
 */
package app.api2

import com.google.gson.annotations.SerializedName

data class ParkingByIdResponse(
    @SerializedName("ParkDetails")
    val parkDetails: ParkDetails? = null
) : BaseResponse() {
    /**
     * AvailableSpaces is a String while TotalSpaces is a Long, so the two cannot be compared
     * without parsing.
     */
    data class ParkDetails(
        @SerializedName("ParkTypeId")
        val parkTypeId: Long?,
        @SerializedName("InfrastructureType")
        val infrastructureType: String?,
        @SerializedName("Name")
        val name: String?,
        @SerializedName("Latitude")
        val latitude: Double?,
        @SerializedName("Longitude")
        val longitude: Double?,
        @SerializedName("TotalSpaces")
        val totalSpaces: Long?,
        @SerializedName("AvailableSpaces")
        val availableSpaces: String?,
        @SerializedName("SpacesColor")
        val spacesColor: String?,
        @SerializedName("Address")
        val address: String?,
        @SerializedName("Schedule")
        val schedule: String?,
        @SerializedName("TariffList")
        val tariffList: List<Tariff?>?,
        @SerializedName("Contacts")
        val contacts: List<ContactContract?>?,
        @SerializedName("AvailableServices")
        val availableServices: List<Service?>?
    )

    /**
     * Price is a Double, and Duration is an unparsed String.
     */
    data class Tariff(
        @SerializedName("Price")
        val price: Double?,
        @SerializedName("Duration")
        val duration: String?
    )

    data class Service(
        @SerializedName("Id")
        val id: Int?,
        @SerializedName("Name")
        val name: String?,
        @SerializedName("UrlImage")
        val urlImage: String?
    )
}
