package appinfo

/**
 * The hook that tells the monitoring agent which package prefixes hold the app's own code. No
 * such agent is part of the build, so the hook does nothing.
 */
object AppPackages {

    fun register(vararg packages: String) {}
}
