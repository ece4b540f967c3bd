// Stand-in for Firebase Remote Config's value type: one served value, read as a string.
package com.google.firebase.remoteconfig

interface FirebaseRemoteConfigValue {
    fun asString(): String
}
