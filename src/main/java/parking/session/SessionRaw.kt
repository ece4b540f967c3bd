/*
 * Carries the fields of one parking session. Every field is nullable, start and end are Calendar
 * values, and durations come as both Long and String. Data class equality compares all twenty
 * fields.
 */
package parking.session

import java.util.Calendar

data class SessionRaw(
    val address: String?,
    val chargedDuration: Long?,
    val cost: String?,
    val duration: String?,
    val endDate: Calendar?,
    val latitude: Double?,
    val licensePlate: String?,
    val longitude: Double?,
    val operator: String?,
    val polygonId: Long?,
    val remainingDuration: Long?,
    val sessionId: Long?,
    val startDate: Calendar?,
    val system: String?,
    val type: String?,
    val vehicleName: String?,
    val description: String?,
    val zone: String?,
    val name: String?,
    val canBeExtended: Boolean?
)
