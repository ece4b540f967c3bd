package location

/**
 * How often (milliseconds) and how precisely location fixes are asked for.
 */
class LocationRequest(
    private val interval: Long,
    private val fastestInterval: Long,
    private val priority: Int,
    private val displacement: Float,
    private val maxWaitTime: Long
) {
    fun interval() = interval

    fun fastestInterval() = fastestInterval

    fun priority() = priority

    fun displacement() = displacement

    fun maxWaitTime() = maxWaitTime
}
