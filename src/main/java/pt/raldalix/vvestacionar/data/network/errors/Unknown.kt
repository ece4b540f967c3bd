/*
 * Records the given text in Crashlytics as a non-fatal ServerException; FirebaseCrashlyticsLogger
 * routes server code -20 here.
 */
package pt.raldalix.vvestacionar.data.network.errors

import com.google.firebase.crashlytics.FirebaseCrashlytics

class Unknown: ErrorReporter() {

    public fun reportError(error: String) {
        FirebaseCrashlytics.getInstance().recordException(FirebaseCrashlyticsLogger.ServerException(error))
    }
}
