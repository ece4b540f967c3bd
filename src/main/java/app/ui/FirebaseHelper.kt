/*
 * Reads Firebase Remote Config values, logs Analytics events and fetches the messaging token.
 * getFcmToken wraps the chain requestFcmToken then onTokenResult in an RxJava Single. Each branch
 * ends in onSuccess, with an empty string standing for no token, so these branches never signal an
 * error.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.reactivex.Single
import io.reactivex.SingleEmitter

object FirebaseHelper {

    fun getString(key: String): String {
        val value = FirebaseRemoteConfig.getInstance().getString(key)
        // A backslash followed by n, stored as two characters, becomes a real line break, so
        // "a\nb" shows on two lines.
        return value.replace("\\n", "\n")
    }

    fun getBoolean(key: String): Boolean {
        return FirebaseRemoteConfig.getInstance().getBoolean(key)
    }

    fun getLong(key: String): Long {
        return FirebaseRemoteConfig.getInstance().getLong(key)
    }

    fun getDouble(key: String): Double {
        return FirebaseRemoteConfig.getInstance().getDouble(key)
    }

    fun logEvent(
        context: Context,
        eventName: String,
        action: String? = null,
        label: String? = null,
        params: Bundle? = null
    ) {
        // A passed-in Bundle is used directly, so the entry below is added to the caller's own
        // Bundle.
        val bundle = params ?: Bundle()

        // The action is the parameter key and the label its value; both must be non-null or
        // nothing is added.
        if (action != null && label != null) {
            bundle.putString(action, label)
        }

        FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle)
    }

    fun getFcmToken(context: Context): Single<String> {
        // The emitter gets the token when Play Services is available. Otherwise it gets an empty
        // string.
        return Single.create { emitter ->
            emitFcmToken(context, emitter)
        }
    }

    // ── Private: emit FCM token into SingleEmitter ──

    private fun emitFcmToken(context: Context, emitter: SingleEmitter<String>) {
        requestFcmToken(context) { token ->
            emitter.onSuccess(token)
        }
    }

    private fun requestFcmToken(context: Context, onResult: (String) -> Unit) {
        val availability = GoogleApiAvailability.getInstance()
        val resultCode = availability.isGooglePlayServicesAvailable(context)
        if (resultCode == ConnectionResult.SUCCESS) {
            FirebaseMessaging.getInstance().token
                .addOnCompleteListener { task -> onTokenResult(task, onResult) }
        } else {
            onResult("")
        }
    }

    private fun onTokenResult(task: Task<String>, onResult: (String) -> Unit) {
        // A failed task gives an empty string, the same value used when Play Services is
        // unavailable.
        val token = if (task.isSuccessful) task.result else ""
        onResult(token)
    }
}
