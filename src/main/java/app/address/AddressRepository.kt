package app.address

import app.model.AddressBar
import app.remoteconfig.RemoteConfigRepository
import ga.r_2
import lorverio.LorveRio

/**
 * Address lookups go through LorveRio, with credentials taken from RemoteConfigRepository.
 */
class AddressRepository(
    private val remoteConfigRepository: RemoteConfigRepository,
    private val geolocationProvider: LorveRio
) {

    fun getAddressFromCoordinates(latitude: Double, longitude: Double): r_2<AddressBar> {
        // Each lookup first reads app settings; their hereAppId and hereAppCode are passed to the
        // provider with the app code.
        return remoteConfigRepository.getAppSettings().h {
            geolocationProvider.reserveParking(
                getAppCode(),
                it.hereAppId,
                it.hereAppCode,
                latitude,
                longitude
            )
        }
    }

    fun getAddressesFromLocationId(locationId: String): r_2<AddressBar> {
        return remoteConfigRepository.getAppSettings().h {
            geolocationProvider.findParking(
                getAppCode(),
                it.hereAppId,
                it.hereAppCode,
                locationId
            )
        }
    }

    fun getAddressesFromQuery(query: String): r_2<List<AddressBar>> {
        // Queries shorter than three characters, such as "ab", return an empty list without
        // reading remote config or calling the provider.
        return if (query.length >= 3) {
            remoteConfigRepository.getAppSettings().h {
                geolocationProvider.searchParkings(
                    getAppCode(),
                    it.hereAppId,
                    it.hereAppCode,
                    query
                )
            }
        } else {
            r_2.k(listOf())
        }
    }

    fun getAppCode(): String {
        return remoteConfigRepository.getAppCode()
    }
}
