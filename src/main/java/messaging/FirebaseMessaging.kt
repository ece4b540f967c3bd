/*
 * Lets Firebase.firebaseMessaging return the default FirebaseMessaging instance.
 */
package messaging

import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.ktx.Firebase

val Firebase.firebaseMessaging: FirebaseMessaging
    get() = FirebaseMessaging.getInstance()
