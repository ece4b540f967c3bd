package app.analytics

/**
 * Screen views and user actions sent to analytics (implemented by AnalyticsEventTracker).
 */
interface AnalyticsRepository {

    /**
     * more is the step index for the multi-step screens.
     */
    fun trackScreen(clazz: Class<*>, more: Any? = null)

    fun trackLogin()

    fun trackLogout()

    fun trackAdditionsBack()

    fun trackAdditionsAdd()

    fun trackVehiclesConfirm()

    fun trackVehiclesCount(count: String)

    fun trackHistoricRenew()

    fun trackGoAppVv()

    fun trackSeparator(label: String)

    fun trackStartPark()

    fun trackStartCancel()

    fun trackStartDialogCancel()

    fun trackStartParkConfirm(city: String)

    fun trackExtend()

    fun trackExtendStep()

    fun trackExtendCancelStep()

    fun trackLocate()

    fun trackSearch()

    fun trackExtendConfirm()

    fun trackExtendCancel()

    fun trackEnd()

    fun trackEndCancel()

    fun trackEndConfirm()
}
