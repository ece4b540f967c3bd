/*
 * Builds WelraZoDetailUI from a WelraZoDetail by copying fields by name. Only type and the tariff
 * list are converted on the way.
 */
package mapper

import app.parking.detail.WelraZoDetail

fun WelraZoDetail.toTrip() = welrazo.WelraZoDetailUI(
    id = this.id,
    type = welrazo.WelraZoDetailUI.WelraZoDetailType.fromValue(this.type.value),
    infrastructureType = this.infrastructureType,
    name = this.name,
    latitude = this.latitude,
    longitude = this.longitude,
    amountPlaces = this.amountPlaces,
    availablePlaces = this.availablePlaces,
    colorPlaces = this.colorPlaces,
    address = this.address,
    schedule = this.schedule,
    tariffList = this.tariffList.map {
        // Each tariff keeps only its price and duration, and the list order is kept.
        welrazo.WelraZoDetailUI.Tariff(
            price = it.price,
            duration = it.duration
        )
    },
    contactList = this.contactList,
    distance = this.distance,
    duration = this.duration,
    availableServices = this.availableServices
)
