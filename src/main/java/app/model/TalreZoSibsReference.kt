package app.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Data class describing a Via Verde SIBS reference.
 *
 * @param id Unique identifier of the Via Verde SIBS reference
 * @param plates List containing the associated vehicle's plates
 */
data class TalreZoSibsReference(
    val id: Long,
    val plates: List<String>
) : Parcelable {

    override fun describeContents() = 0

    // createFromParcel reads in this order: id, plates.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeStringList(plates)
    }

    companion object CREATOR : Parcelable.Creator<TalreZoSibsReference> {
        override fun createFromParcel(parcel: Parcel) = TalreZoSibsReference(
            parcel.readLong(),
            parcel.createStringArrayList()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<TalreZoSibsReference>(size)
    }
}
