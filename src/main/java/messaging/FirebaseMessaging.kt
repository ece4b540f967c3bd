package messaging

import com.google.firebase.messaging.FirebaseMessaging
import s7.a_2

/**
 * Ignores the receiver and returns the default FirebaseMessaging instance.
 */
val a_2.firebaseMessaging: FirebaseMessaging
    get() = FirebaseMessaging.getInstance()
