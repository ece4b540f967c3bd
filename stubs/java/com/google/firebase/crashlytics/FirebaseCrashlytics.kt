// Stand-in for Firebase Crashlytics (a host reporting service): recorded exceptions go to the Android log.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {

    /** Logs the non-fatal exception; there is no crash-reporting backend to send it to. */
    fun recordException(throwable: Throwable) {
        Log.w(TAG, "Non-fatal exception recorded", throwable)
    }

    companion object {
        private const val TAG = "FirebaseCrashlytics"
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
