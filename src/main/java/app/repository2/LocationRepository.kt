/*
 * Implements LorveRio by combining the remote GeocodingApi, the VehicleStore parking table, a
 * timestamp kept in AppStorage and the optional platform Geocoder. Geocoding and route responses
 * are mapped into AddressBar or HereRoute values, and every location entry gets -1 as its id.
 * cancelParking refreshes the stored parkings at most once per interval. searchParkings later
 * reads those parkings back, and getBillingStatus empties them.
 */
package app.repository2

import android.location.Address
import android.location.Geocoder
import api.client.GeocodingApi
import app.model.AddressBar
import app.model.AddressBar.AddressType
import app.model.Coordinates
import app.model.HereRoute
import app.model.MapboxParking
import app.rx.applySchedulers
import app.storage.VehicleStore
import io.reactivex.Completable
import io.reactivex.Single
import java.util.Date
import lorverio.LorveRio
import ui.AppStorage

class LocationRepository(
	private val geocodeApi: GeocodingApi,
	private val database: VehicleStore,
	private val hawkRepository: AppStorage,
	private val geocoder: Geocoder?
) : LorveRio {

	override fun searchParkings(apiKey: String, hereAppId: String, hereAppCode: String, query: String): Single<List<AddressBar>> {
		// zip waits for both the remote search and the local query, and if either fails the
		// combined Single fails with no partial list. Remote locations come first in the result,
		// then stored parkings.
		return Single.zip(
			geocodeApi.searchAddress(
				apiKey,
				hereAppId,
				hereAppCode,
				query,
			),
			database.searchMapboxParkings(query),
			{ response, mapboxParkings ->
				val result = mutableListOf<AddressBar>()
				result.addAll(response.items?.map { AddressBar(-1, AddressType.LOCATION, it.locationId!!, it.label!!) } ?: listOf())
				// Parkings keep their stored id and position, and their toString value fills the
				// third AddressBar argument, where location entries put the locationId.
				result.addAll(mapboxParkings.map { AddressBar(it.id, AddressType.PARKING, it.toString(), it.description, it.latitude, it.longitude) })
				result
			}
		)
	}

	override fun findParking(apiKey: String, hereAppId: String, hereAppCode: String, locationId: String): Single<AddressBar> =
		geocodeApi.reverseGeocodeByLocation(
			apiKey,
			hereAppId,
			hereAppCode,
			locationId
		)
			.map {
				// Only the first result of the first view is used. A missing label becomes an
				// empty string and missing coordinates become 0.0.
				it.response?.view?.firstOrNull()?.result?.firstOrNull()?.location
					?.let { AddressBar(-1, AddressType.LOCATION, locationId, it.address?.label ?: "", it.displayPosition?.latitude ?: 0.0, it.displayPosition?.longitude ?: 0.0) }
					?: throw Throwable("Nothing found")
			}

	/**
	 * Example: with lastUpdatedMapboxParkings 1000, lruInterval 500 and now 1400, 1400 < 1500, so
	 * it completes without a network call; at 1500 or later it fetches again.
	 */
	override fun cancelParking(url: String, lruInterval: Long): Completable =
		if (Date().time < hawkRepository.lastUpdatedMapboxParkings + lruInterval) {
			Completable.complete()
		} else {
			geocodeApi.getByUrl(url)
				.map {
					// The timestamp is written as soon as the response is mapped, before the
					// database write below runs.
					hawkRepository.lastUpdatedMapboxParkings = Date().time
					it.items?.map {
						// Coordinates are read as [longitude, latitude], so [13.4, 52.5] gives
						// latitude 52.5 and longitude 13.4. Missing info gives id 0 and an empty
						// description.
						MapboxParking(
							id = it?.info?.id ?: 0,
							description = it?.info?.description ?: "",
							latitude = it?.position?.coordinates?.get(1),
							longitude = it?.position?.coordinates?.get(0)
						)
					} ?: listOf()
				}
				.flatMapCompletable {
					// updateMapboxParkings receives the whole mapped list, which is empty when the
					// response had no items.
					database.updateMapboxParkings(it)
				}
		}

	override fun reserveParking(apiKey: String, hereAppId: String, hereAppCode: String, latitude: Double, longitude: Double): Single<AddressBar> =
		if (Geocoder.isPresent()) {
			// runCatching catches a null geocoder or a failing lookup and sends it as onError.
			// Nothing is emitted after disposal.
			Single.create<List<Address>> { emitter ->
				runCatching { geocoder!!.getFromLocation(latitude, longitude, 1) }
					.onSuccess { if (!emitter.isDisposed()) emitter.onSuccess(it ?: emptyList()) }
					.onFailure { if (!emitter.isDisposed()) emitter.onError(it) }
			}
				.map {
					if (it.isEmpty()) throw Throwable("Nothing found")
					// The first address supplies countryName as the id and its first address line
					// as the label, and the requested coordinates are kept.
					AddressBar(-1, AddressType.LOCATION, it[0].countryName, it[0].getAddressLine(0), latitude, longitude)
				}
				.applySchedulers()
		} else {
			geocodeApi.reverseGeocodeByCoordinates(
				apiKey,
				hereAppId,
				hereAppCode,
				latitude,
				longitude
			)
				.map {
					// Unlike findParking, this path has no defaults: the id, label and position
					// come straight from the first result.
					it.response?.view?.firstOrNull()?.result?.firstOrNull()?.location
						?.let { AddressBar(-1, AddressType.LOCATION, it.locationId!!, it.address!!.label!!, it.displayPosition!!.latitude, it.displayPosition!!.longitude) }
						?: throw Throwable("Nothing found")
				}
		}

	/**
	 * Coordinates are sent as "latitude,longitude" strings, for example "52.5,13.4".
	 */
	override fun listParkingsInArea(apiKey: String, origin: Coordinates, destination: Coordinates): Single<List<HereRoute>> =
		geocodeApi.getRoutes(
			apiKey,
			"${origin.latitude},${origin.longitude}",
			"${destination.latitude},${destination.longitude}"
		).map {
			it.routes?.map {
				// Only the last section's travel summary counts. A route without one still yields
				// HereRoute(0, 0), so the list has one entry per route.
				it?.sections?.lastOrNull()?.travelSummary
					?.let { HereRoute(it.length ?: 0, it.duration ?: 0) }
					?: HereRoute(0, 0)
			} ?: listOf()
		}

	/**
	 * Only clears the stored parkings through VehicleStore.
	 */
	override fun getBillingStatus(): Completable =
		database.clearMapboxParkings()
}
