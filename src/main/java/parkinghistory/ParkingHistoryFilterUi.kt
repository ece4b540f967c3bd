/*
 * Holds a parking-history filter (plate, date range, active-only flag, type and history id) that
 * can be parceled. The range defaults to the last 30 days. The constructor's init, reset and the
 * update methods snap fromDate to the start of its day and toDate to the end of its day.
 * writeToParcel and createFromParcel must use the same field order.
 */
package parkinghistory

import android.os.Parcel
import android.os.Parcelable
import app.parking.ParkingFilter
import app.parking.ParkingType
import app.ui.endOfDay
import app.ui.startOfDay
import app.vehicle.Vehicle
import java.util.Calendar
import java.util.Date

data class ParkingHistoryFilterUi(
  override var vehiclePlate: String? = null,
  // defaults to the last 30 days
  override var fromDate: Date? = Calendar.getInstance().apply {
    set(Calendar.DAY_OF_YEAR, get(Calendar.DAY_OF_YEAR) - 30)
  }.time,
  override var toDate: Date? = Calendar.getInstance().time,
  override var activeSessions: Boolean = false,
  override var parkingType: ParkingType = ParkingType.ALL,
  @Transient override var parkingHistoryId: Long? = null
) : ParkingFilter, Parcelable {

  // This runs after the property defaults, so default dates and dates read from a parcel are
  // normalised too.
  init {
    this.fromDate = fromDate?.startOfDay()
    this.toDate = toDate?.endOfDay()
  }

  fun reset() {
    vehiclePlate = null
    val calendar = Calendar.getInstance()
    // Calendar is lenient, so on January 10 (day 10) day -20 rolls back to December 11 of the
    // previous year.
    calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 30)
    fromDate = calendar.time.startOfDay()
    toDate = Calendar.getInstance().time.endOfDay()
    activeSessions = false
    parkingType = ParkingType.ALL
  }

  fun updateFromDate(date: Date?) {
    fromDate = date?.startOfDay()

    // a start after the end moves the end along
    if (toDate != null && (fromDate?.compareTo(toDate) ?: 0) > 0) {
      updateToDate(date)
    }
  }

  fun setFilterType(filterType: ParkingType) {
    parkingType = filterType
  }

  fun updateToDate(date: Date?) {
    toDate = date?.endOfDay()
  }

  fun setVehiclePlate(vehicle: Vehicle?) {
    vehiclePlate = vehicle?.plate
  }

  companion object CREATOR : Parcelable.Creator<ParkingHistoryFilterUi> {
    override fun createFromParcel(parcel: Parcel): ParkingHistoryFilterUi {
      // Fields are read in writeToParcel's order; a missing or unknown type name throws, and a 0
      // flag restores a null id.
      return ParkingHistoryFilterUi(
        parcel.readString(),
        (parcel.readSerializable() as Date?),
        (parcel.readSerializable() as Date?),
        parcel.readInt() != 0,
        ParkingType.valueOf(parcel.readString()!!),
        if (parcel.readInt() == 0) null else parcel.readLong()
      )
    }

    override fun newArray(size: Int): Array<ParkingHistoryFilterUi?> {
      return arrayOfNulls(size)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(vehiclePlate)
    out.writeSerializable(fromDate)
    out.writeSerializable(toDate)
    out.writeInt(if (activeSessions) 1 else 0)
    out.writeString(parkingType.name)
    val parkingHistoryId = parkingHistoryId
    // The flag before the long lets a null id survive the round trip.
    if (parkingHistoryId == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      out.writeLong(parkingHistoryId)
    }
  }
}
