/*
 * Represents a vehicle with an id, name, plate and three flags, and gives value equality over all
 * six fields. It round-trips through an Android Parcel using writeToParcel and the static CREATOR.
 * The writer and the reader must process fields in the same sequence, because the Parcel stores
 * values by position.
 */
package jj

class Vehicle(

        val id: Int,
        val name: String,
        val plate: String,
        val isSpecialPlate: Boolean,
        val isFavorite: Boolean,
        val isDeleted: Boolean

) : android.os.Parcelable {

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {

        if (this === other) return true

        if (other !is Vehicle) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (plate != other.plate) return false
        if (isSpecialPlate != other.isSpecialPlate) return false
        if (isFavorite != other.isFavorite) return false
        if (isDeleted != other.isDeleted) return false

        return true
    }

    /**
     * Starts from the id itself and multiplies by 31 before adding each later field. Each boolean
     * adds 0 or 1, so with all other fields equal, setting isDeleted raises the hash by exactly 1.
     */
    override fun hashCode(): Int {

        var result = id

        result = 31 * result + name.hashCode()
        result = 31 * result + plate.hashCode()
        result = 31 * result + (if (isSpecialPlate) 1 else 0)
        result = 31 * result + (if (isFavorite) 1 else 0)
        result = 31 * result + (if (isDeleted) 1 else 0)

        return result
    }

    override fun toString() = "VehicleUI(id=$id, name=$name, plate=$plate, " +
            "isSpecialPlate=$isSpecialPlate, isFavorite=$isFavorite, isDeleted=$isDeleted)"

    override fun writeToParcel(out: android.os.Parcel, flags: Int) {

        out.writeInt(id)
        out.writeString(name)
        out.writeString(plate)
        // Flags are stored as the ints 1 or 0, and the reader treats any non-zero int as true.
        out.writeInt(if (isSpecialPlate) 1 else 0)
        out.writeInt(if (isFavorite) 1 else 0)
        out.writeInt(if (isDeleted) 1 else 0)

    }

    class Creator : android.os.Parcelable.Creator<Vehicle> {

        override fun createFromParcel(parcel: android.os.Parcel): Vehicle {

            // Reads name and plate with not-null assertions, so a parcel holding a null string in
            // either position throws.
            return Vehicle(

                    id = parcel.readInt(),
                    name = parcel.readString()!!,
                    plate = parcel.readString()!!,
                    isSpecialPlate = parcel.readInt() != 0,
                    isFavorite = parcel.readInt() != 0,
                    isDeleted = parcel.readInt() != 0

            )

        }

        override fun newArray(size: Int) = arrayOfNulls<Vehicle>(size)

    }

    companion object {

        @JvmField
        val CREATOR = Creator()

    }

}
