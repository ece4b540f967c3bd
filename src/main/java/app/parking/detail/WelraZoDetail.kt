/*
 * Describes one parking location returned by a service call: position, capacity, address,
 * schedule, tariffs, contacts and offered services, plus optional distance and duration that
 * default to null. The error code and message pass through to ServiceError. A nested enum maps
 * numeric type codes, and nested Tariff is a price and duration pair compared by value.
 */
package app.parking.detail

import app.model.ServiceError

/**
 * Details for an welrazo detail
 */
data class WelraZoDetail(override val errorCode: Int?,
                      override val errorMessage: String?,
                      val id           : Int,
                      val type:WelraZoType=WelraZoType.APP,
                      val infrastructureType:String,
                      val name         : String,
                      val latitude     : Double,
                      val longitude    : Double,
                      val amountPlaces : Long?,
                      val availablePlaces : String?,
                      val colorPlaces : String?,
                      val address    : String?,
                      val schedule: String?,
                      val tariffList : List<Tariff>,
                      val contactList: List<ContactInfo>,
                      val distance : Int?=null,
                      val duration : Int?=null,

                       val availableServices:List<AvailableServiceInfo>)
    : ServiceError(errorCode,errorMessage)
{

    enum class WelraZoType(val value:Long)
    {
        IDENTIFIER(1),
        APP(2);

        companion object {
            /**
             * A null or unknown code falls back to IDENTIFIER, unlike the constructor default of
             * APP. For example, fromValue(2) gives APP, while fromValue(5) and fromValue(null)
             * give IDENTIFIER.
             */
            fun fromValue(value:Long?) =
                values().firstOrNull { value != null && it.value==value } ?: IDENTIFIER
        }
    }
    class Tariff(val price: Double,
                 val duration: String)
    {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Tariff

            // Double compareTo treats NaN as equal to NaN and separates 0.0 from -0.0, which keeps
            // equality consistent with the boxed Double hash used below.
            if (price.compareTo(other.price) != 0 ) return false
            if (duration != other.duration) return false

            return true
        }

        override fun hashCode(): Int {
            var result : Int
            result = price.hashCode()
            result = 31 * result + duration.hashCode()
            return result
        }

        override fun toString(): String {
            return "Tariff(price=$price, duration=$duration)"
        }
    }
}
