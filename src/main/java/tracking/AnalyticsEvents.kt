package tracking

/**
 * Names of the events logged to Firebase Analytics.
 */
object AnalyticsEvents {

    const val parkingEvent = "parking"
}
