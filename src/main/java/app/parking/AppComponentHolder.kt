package app.parking

/**
 * The parking screen's component: AppComponent fills ParkingFragment's presenter and analytics.
 */
interface AppComponentHolder {
    fun inject(fragment: ParkingFragment)
}
