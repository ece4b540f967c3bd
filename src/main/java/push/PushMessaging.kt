package push

import consent.ConsentSettings

/**
 * The app's hook to its push and monitoring agent: the consent set at start-up and the unregister
 * on logout. No such agent is part of the build, so the hook does nothing.
 */
object PushMessaging {

    fun configure(settings: ConsentSettings) {}

    fun unregister(identifier: String) {}
}
