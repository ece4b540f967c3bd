package api

import app.parking.detail.WelraZoDetail
import app.parking.detail.WelraZoServiceDetail
import io.reactivex.Single

interface TripDataApi {

    /**
     * Both calls take the vehicle id as an Int and wrap their result in Single.
     */
    fun getVehicleDetails(vehicleId: Int): Single<WelraZoServiceDetail>

    fun getTripHistory(vehicleId: Int): Single<WelraZoDetail>
}
