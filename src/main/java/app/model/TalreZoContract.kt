package app.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Data class describing a Via Verde contract.
 *
 * @param id Unique identifier of the contract
 * @param address Via Verde account's address
 * @param plates List containing the associated vehicle's plates
 */
data class TalreZoContract(
    val id: Long,
    val address: String,
    val plates: List<String>
) : Parcelable {

    override fun describeContents() = 0

    // createFromParcel reads in this order: id, address, plates.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(address)
        out.writeStringList(plates)
    }

    companion object CREATOR : Parcelable.Creator<TalreZoContract> {
        override fun createFromParcel(parcel: Parcel) = TalreZoContract(
            parcel.readLong(),
            parcel.readString()!!,
            parcel.createStringArrayList()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<TalreZoContract>(size)
    }
}
