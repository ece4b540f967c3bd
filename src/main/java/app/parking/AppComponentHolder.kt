package app.parking

/**
 * What AppComponent's builder hands back: the injector of the parking screen.
 */
interface AppComponentHolder {

    fun inject(fragment: ParkingFragment)
}
