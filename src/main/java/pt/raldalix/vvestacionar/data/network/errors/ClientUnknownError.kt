/*
 * Records the given text in Crashlytics as a non-fatal FirebaseCrashlyticsLogger.ServerException,
 * with no checks or state of its own.
 */
package pt.raldalix.vvestacionar.data.network.errors

import com.google.firebase.crashlytics.FirebaseCrashlytics

class ClientUnknownError: ErrorReporter() {

    public fun reportError(error: String) {
        FirebaseCrashlytics.getInstance().recordException(FirebaseCrashlyticsLogger.ServerException(error))
    }
}
