// Stand-in for an FCM message: data entries and the optional notification part, read from the message's Bundle.
package com.google.firebase.messaging

import android.os.Bundle

class RemoteMessage(bundle: Bundle) {

    /** The sender's key/value pairs: every string entry except the FCM and Google bookkeeping ones. */
    val data: Map<String, String> = bundle.keySet()
        .filter { key -> !key.startsWith("google.") && !key.startsWith("gcm.") && key !in RESERVED }
        .mapNotNull { key -> bundle.getString(key)?.let { key to it } }
        .toMap()

    /** The display part, present when the message carries a notification title or body. */
    val notification: Notification? =
        if (bundle.containsKey(TITLE) || bundle.containsKey(BODY)) {
            Notification(bundle.getString(TITLE), bundle.getString(BODY))
        } else {
            null
        }

    class Notification internal constructor(val title: String?, val body: String?)

    private companion object {
        const val TITLE = "gcm.notification.title"
        const val BODY = "gcm.notification.body"
        val RESERVED = setOf("from", "message_type", "collapse_key")
    }
}
