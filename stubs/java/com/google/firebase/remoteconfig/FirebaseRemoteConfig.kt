// Stand-in for Firebase Remote Config (a host service): serves the app's own in-app defaults, and the values published to
// its console (none, unless a test publishes some), which a fetch and activate bring in as Firebase does.
package com.google.firebase.remoteconfig

import android.app.Application
import android.content.Context
import android.content.res.XmlResourceParser
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor() {

    @Volatile
    private var defaults: Map<String, String> = emptyMap()

    @Volatile
    private var console: Map<String, String> = emptyMap()

    @Volatile
    private var fetched: Map<String, String> = emptyMap()

    @Volatile
    private var active: Map<String, String> = emptyMap()

    /** The Firebase console's side: these values reach the app at its next fetch and activate. */
    fun publish(values: Map<String, String>) {
        console = values
    }

    /**
     * Reads a defaults XML resource (`<defaultsMap><entry><key/><value/></entry>...`) through the
     * application's Resources; its entries replace the defaults set before.
     */
    fun setDefaultsAsync(resourceId: Int): Task<Void> {
        return try {
            defaults = readDefaults(applicationContext().resources.getXml(resourceId))
            Tasks.forResult(null)
        } catch (e: Exception) {
            Tasks.forException(e)
        }
    }

    /** Brings in what the console has published, without activating it; it always succeeds. */
    fun fetch(minimumFetchIntervalInSeconds: Long): Task<Void> {
        fetched = console
        return Tasks.forResult(null)
    }

    /** Makes the fetched values the active ones; true when they differ from those active before. */
    fun activate(): Task<Boolean> {
        val changed = fetched != active
        active = fetched
        return Tasks.forResult(changed)
    }

    fun getString(key: String): String = active[key] ?: defaults[key] ?: ""

    /** "true", "1", "yes", "y" and "on" (any case) are true; anything else is false. */
    fun getBoolean(key: String): Boolean =
        getString(key).trim().lowercase() in setOf("true", "1", "yes", "y", "on")

    fun getLong(key: String): Long = getString(key).trim().toLongOrNull() ?: 0L

    fun getDouble(key: String): Double = getString(key).trim().toDoubleOrNull() ?: 0.0

    val all: Map<String, FirebaseRemoteConfigValue>
        get() = (defaults + active).mapValues { (_, value) ->
            object : FirebaseRemoteConfigValue {
                override fun asString() = value
            }
        }

    private fun readDefaults(parser: XmlResourceParser): Map<String, String> {
        val result = LinkedHashMap<String, String>()
        try {
            var tag: String? = null
            var key: String? = null
            var value: String? = null
            var event = parser.eventType
            while (event != XmlPullParser.END_DOCUMENT) {
                when (event) {
                    XmlPullParser.START_TAG -> {
                        tag = parser.name
                        if (tag == "entry") {
                            key = null
                            value = null
                        }
                    }
                    XmlPullParser.TEXT -> when (tag) {
                        "key" -> key = parser.text.trim()
                        "value" -> value = parser.text
                    }
                    XmlPullParser.END_TAG -> {
                        if (parser.name == "entry" && key != null) {
                            result[key] = value ?: ""
                        }
                        tag = null
                    }
                }
                event = parser.next()
            }
        } finally {
            parser.close()
        }
        return result
    }

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance

        /**
         * The app hands Firebase no Context (it never calls FirebaseApp.initializeApp), so the
         * application is taken from the process's ActivityThread, which Android sets up before any
         * app code runs.
         */
        private fun applicationContext(): Context {
            val application = Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication")
                .invoke(null) as Application?
            return application ?: throw IllegalStateException("No application in this process")
        }
    }
}
