/*
 * Holds a parking zone's name, zone and operator strings and compares them by value. It
 * round-trips through an Android Parcel in that fixed order via writeToParcel and the static
 * CREATOR.
 */
package jj

class ParkingZone(

        val name: String,
        val zone: String,
        val operator: String

) : android.os.Parcelable {

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {

        if (this === other) return true

        if (other !is ParkingZone) return false

        if (name != other.name) return false
        if (zone != other.zone) return false
        if (operator != other.operator) return false

        return true
    }

    /**
     * Folds the three string hashes in field order, multiplying the running value by 31 before
     * each addition, and covers the same fields that equals compares.
     */
    override fun hashCode(): Int {

        var result = name.hashCode()

        result = 31 * result + zone.hashCode()
        result = 31 * result + operator.hashCode()

        return result
    }

    override fun toString() = "ParkingZoneParcelable(name=$name, zone=$zone, operator=$operator)"

    override fun writeToParcel(out: android.os.Parcel, flags: Int) {

        out.writeString(name)
        out.writeString(zone)
        out.writeString(operator)

    }

    class Creator : android.os.Parcelable.Creator<ParkingZone> {

        override fun createFromParcel(parcel: android.os.Parcel): ParkingZone {

            // Reads the strings in write order; a null among them fails the not-null assertion.
            return ParkingZone(

                    name = parcel.readString()!!,
                    zone = parcel.readString()!!,
                    operator = parcel.readString()!!

            )

        }

        override fun newArray(size: Int) = arrayOfNulls<ParkingZone>(size)

    }

    companion object {

        @JvmField
        val CREATOR = Creator()

    }

}
