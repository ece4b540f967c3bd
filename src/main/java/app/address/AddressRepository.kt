/*
 * Resolves addresses from coordinates, a location id or a text query through the LorveRio
 * provider. Each lookup first fetches app settings from RemoteConfigRepository and flatMaps them
 * into the provider call, which receives the settings' hereAppId and hereAppCode plus the key from
 * getHereApiKey. The provider is reached only after the settings Single succeeds, and a failed
 * settings fetch fails the lookup.
 */
package app.address

import app.model.AddressBar
import app.repository.RemoteConfigRepository
import io.reactivex.Single
import lorverio.LorveRio

/**
 * Address lookups go through LorveRio, with credentials taken from RemoteConfigRepository.
 */
class AddressRepository(
    private val remoteConfigRepository: RemoteConfigRepository,
    private val geolocationProvider: LorveRio
) {

    fun getAddressFromCoordinates(latitude: Double, longitude: Double): Single<AddressBar> {
        return remoteConfigRepository.getAppSettingsSingle().flatMap {
            // getAppCode runs inside the lambda, so the key is read when the settings arrive, not
            // when the Single is built.
            geolocationProvider.reserveParking(
                getAppCode(),
                it.hereAppId,
                it.hereAppCode,
                latitude,
                longitude
            )
        }
    }

    fun getAddressesFromLocationId(locationId: String): Single<AddressBar> {
        return remoteConfigRepository.getAppSettingsSingle().flatMap {
            geolocationProvider.findParking(
                getAppCode(),
                it.hereAppId,
                it.hereAppCode,
                locationId
            )
        }
    }

    fun getAddressesFromQuery(query: String): Single<List<AddressBar>> {
        // A query like "ab" skips settings and provider and yields an empty list, while "abc" is
        // searched.
        return if (query.length >= 3) {
            remoteConfigRepository.getAppSettingsSingle().flatMap {
                geolocationProvider.searchParkings(
                    getAppCode(),
                    it.hereAppId,
                    it.hereAppCode,
                    query
                )
            }
        } else {
            Single.just(listOf())
        }
    }

    fun getAppCode(): String {
        return remoteConfigRepository.getHereApiKey()
    }
}
