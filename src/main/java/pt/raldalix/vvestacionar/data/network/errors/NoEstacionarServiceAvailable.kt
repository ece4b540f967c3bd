/*
 * Records the given text in Crashlytics as a non-fatal ServerException; FirebaseCrashlyticsLogger
 * routes server code -15 here.
 */
package pt.raldalix.vvestacionar.data.network.errors

import com.google.firebase.crashlytics.FirebaseCrashlytics

class NoEstacionarServiceAvailable: ErrorReporter() {

    public fun reportError(error: String) {
        FirebaseCrashlytics.getInstance().recordException(FirebaseCrashlyticsLogger.ServerException(error))
    }
}
