/*
 * Carries one parking session, with its zone, vehicle, times, cost and location, and flattens it
 * into an Android Parcel field by field. A Parcel keeps no field names, so writeToParcel and
 * Creator.createFromParcel must handle fields in exactly the same sequence. The nested ParkingZone
 * and Vehicle are written inline through their own writeToParcel and read back through their
 * CREATOR objects. Calendar and Currency go through Java serialization.
 */
package jj

import app.parking.data.ParkingType2
import java.util.Calendar
import java.util.Currency

data class ParkingHistoryItem(

        val type: ParkingType2,
        var startTime: Calendar,
        val endTime: Calendar,
        val cost: Double,
        val currency: Currency,
        val parkingZone: ParkingZone,
        val description: String,
        val licensePlate: String,
        val vehicle: Vehicle,
        val latitude: Double,
        val longitude: Double,
        val duration: Long,
        val id: Long,
        val remainingDuration: Long?,
        val deviceEndTime: Long,
        val vehicleName: String?,
        val isActive: Boolean,
        val PolygonId: Long,
        val charged_duration: Long,
        val address: String?,
        val canExtend: Boolean,
        var isNewParking: Boolean

) : android.os.Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: android.os.Parcel, flags: Int) {

        // The enum is stored by its name, so reading uses ParkingType2.valueOf, which throws if
        // the name matches no constant.
        out.writeString(type.name)
        out.writeSerializable(startTime)
        out.writeSerializable(endTime)
        out.writeDouble(cost)
        out.writeSerializable(currency)
        // Nested objects are written inline with no presence flag, so parkingZone and vehicle can
        // never be read back as null.
        parkingZone.writeToParcel(out, flags)
        out.writeString(description)
        out.writeString(licensePlate)
        vehicle.writeToParcel(out, flags)
        out.writeDouble(latitude)
        out.writeDouble(longitude)
        out.writeLong(duration)
        out.writeLong(id)

        // A leading int marks presence: 0 means null with no long after it, and 1 means a long
        // follows, so 5000 is written as 1 then 5000.
        if (remainingDuration == null) out.writeInt(0) else {

            out.writeInt(1)
            out.writeLong(remainingDuration)
        }

        out.writeLong(deviceEndTime)
        out.writeString(vehicleName)
        // Booleans are stored as ints, and the reader treats any non-zero value as true.
        out.writeInt(if (isActive) 1 else 0)
        out.writeLong(PolygonId)
        out.writeLong(charged_duration)
        out.writeString(address)
        out.writeInt(if (canExtend) 1 else 0)
        out.writeInt(if (isNewParking) 1 else 0)
    }

    class Creator : android.os.Parcelable.Creator<ParkingHistoryItem> {

        override fun createFromParcel(parcel: android.os.Parcel): ParkingHistoryItem {

            // Each argument reads the next value from the parcel, so reordering either this list
            // or the writes shifts every later field. The !! on description and licensePlate
            // throws if those strings were written as null.
            return ParkingHistoryItem(
                    type = ParkingType2.valueOf(parcel.readString()!!),
                    startTime = parcel.readSerializable() as Calendar,
                    endTime = parcel.readSerializable() as Calendar,
                    cost = parcel.readDouble(),
                    currency = parcel.readSerializable() as Currency,
                    parkingZone = ParkingZone.CREATOR.createFromParcel(parcel),
                    description = parcel.readString()!!,
                    licensePlate = parcel.readString()!!,
                    vehicle = Vehicle.CREATOR.createFromParcel(parcel),
                    latitude = parcel.readDouble(),
                    longitude = parcel.readDouble(),
                    duration = parcel.readLong(),
                    id = parcel.readLong(),
                    remainingDuration = if (parcel.readInt() == 0) null else parcel.readLong(),
                    deviceEndTime = parcel.readLong(),
                    vehicleName = parcel.readString(),
                    isActive = parcel.readInt() != 0,
                    PolygonId = parcel.readLong(),
                    charged_duration = parcel.readLong(),
                    address = parcel.readString(),
                    canExtend = parcel.readInt() != 0,
                    isNewParking = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ParkingHistoryItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
