/*
 * Holds a latitude and longitude as strings and compares them by value. Instances travel through
 * Android Parcels: writeToParcel writes both strings, and the static CREATOR reads them back in
 * that same order.
 */
package jj

class ParkingCoordinates(

    val latitude: String,
    val longitude: String

) : android.os.Parcelable {

    override fun equals(other: Any?): Boolean {

        if (this === other) return true

        if (other !is ParkingCoordinates) return false

        if (latitude != other.latitude) return false
        if (longitude != other.longitude) return false

        return true
    }

    /**
     * Combines both string hashes; for latitude "1" (hash 49) and longitude "2" (hash 50) the
     * result is 31 * 49 + 50 = 1569.
     */
    override fun hashCode(): Int {

        var result = latitude.hashCode()

        result = 31 * result + longitude.hashCode()

        return result
    }

    override fun toString() = "ParkingCoordinatesParcelable(latitude=$latitude, longitude=$longitude)"

    override fun describeContents() = 0

    override fun writeToParcel(out: android.os.Parcel, flags: Int) {

        out.writeString(latitude)
        out.writeString(longitude)

    }

    class Creator : android.os.Parcelable.Creator<ParkingCoordinates> {

        /**
         * Reads in the order writeToParcel wrote; a null string in the parcel fails the not-null
         * assertion.
         */
        override fun createFromParcel(parcel: android.os.Parcel): ParkingCoordinates {

            return ParkingCoordinates(

                latitude = parcel.readString()!!,
                longitude = parcel.readString()!!

            )

        }

        override fun newArray(i: Int) = arrayOfNulls<ParkingCoordinates>(i)

    }

    companion object {

        @JvmField
        val CREATOR = Creator()

    }

}
