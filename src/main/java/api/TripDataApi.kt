package api

import app.parking.detail.WelraZoDetail
import app.parking.detail.WelraZoServiceDetail
import ga.r_2

interface TripDataApi {

    /**
     * Both calls take the vehicle id as an Int and wrap their result in r_2.
     */
    fun getVehicleDetails(vehicleId: Int): r_2<WelraZoServiceDetail>

    fun getTripHistory(vehicleId: Int): r_2<WelraZoDetail>
}
