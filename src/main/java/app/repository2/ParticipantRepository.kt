/*
 * Converts the parking service API's detail responses for a service and for a park into the app's
 * detail models behind the TripDataApi interface. Each method wraps the given id in a request
 * body, makes one call, and in map flattens nested optional objects and lists into mostly non-null
 * values. Error code and message are copied through so callers can inspect them on the returned
 * object. The injected API is the only state, and the two methods are independent.
 */
package app.repository2

import api.TripDataApi
import api.client.ParkingServiceApi
import app.contract.WelraZoParkByIdBody
import app.contract.WelraZoServiceByIdBody
import app.parking.detail.AvailableServiceInfo
import app.parking.detail.ContactInfo
import app.parking.detail.WelraZoDetail
import app.parking.detail.WelraZoServiceDetail
import io.reactivex.Single

class ParticipantRepository(private val networkRepository: ParkingServiceApi) : TripDataApi {
    /**
     * When serviceDetails is null, every string becomes "" and contacts becomes empty, so an
     * object is still emitted carrying the response's error fields.
     */
    override fun getVehicleDetails(id: Int): Single<WelraZoServiceDetail> {
        return networkRepository.getParkingServiceById(WelraZoServiceByIdBody(id))
            .map {
                // Null contact entries become ContactInfo("", "") instead of being dropped.
                val contacts =
                    it.serviceDetails?.contacts?.map { ContactInfo(it?.type ?: "", it?.value ?: "") }
                        ?: emptyList()
                WelraZoServiceDetail(
                    errorCode = it.errorCode,
                    errorMessage = it.errorMessage,
                    contacts = contacts,
                    description = it.serviceDetails?.description ?: "",
                    descriptives = it.serviceDetails?.descriptives ?: "",
                    imageSourceUrl = it.serviceDetails?.imageSourceUrl ?: "",
                    name = it.serviceDetails?.name ?: "",
                    schedule = it.serviceDetails?.schedule ?: "",
                    websiteURL = it.serviceDetails?.websiteUrl ?: ""
                )
            }
    }

    /**
     * The returned id repeats the requested id rather than reading one from the response.
     */
    override fun getTripHistory(id: Int): Single<WelraZoDetail> {
        return networkRepository.getWelraZoParkById(WelraZoParkByIdBody(id))
            .map {
                val tariffs = it.parkDetails?.tariffList?.map {
                    // A missing price becomes 0.0 and a missing duration "", so no tariff entry is
                    // skipped.
                    WelraZoDetail.Tariff(price = it?.price ?: 0.0, duration = it?.duration ?: "")
                } ?: emptyList()
                val contacts =
                    it.parkDetails?.contacts?.map { ContactInfo(it?.type ?: "", it?.value ?: "") }
                        ?: emptyList()
                val availableServices =
                    it.parkDetails?.availableServices?.map { AvailableServiceInfo(it?.id ?: 0, it?.name ?: "", it?.urlImage ?: "") }
                        ?: emptyList()
                WelraZoDetail(
                    errorCode = it.errorCode,
                    errorMessage = it.errorMessage,
                    id = id,
                    type = WelraZoDetail.WelraZoType.fromValue(it.parkDetails?.parkTypeId),
                    infrastructureType = it.parkDetails?.infrastructureType ?: "",
                    name = it.parkDetails?.name ?: "",
                    latitude = it.parkDetails?.latitude ?: 0.0,
                    longitude = it.parkDetails?.longitude ?: 0.0,
                    amountPlaces = it.parkDetails?.totalSpaces,
                    availablePlaces = it.parkDetails?.availableSpaces,
                    colorPlaces = it.parkDetails?.spacesColor,
                    address = it.parkDetails?.address,
                    schedule = it.parkDetails?.schedule,
                    tariffList = tariffs,
                    contactList = contacts,
                    availableServices = availableServices
                )
            }
    }
}
