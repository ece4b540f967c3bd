/*
 * Mapbox helpers that query rendered features at the map centre and turn the last feature with a
 * non-empty polygonId into a ParkingLocation.
 */
package app.ui

import android.location.Location
import app.model.Coordinates
import app.model.ParkingLocation
import com.mapbox.common.Cancelable
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.QueriedFeature
import com.mapbox.maps.QueryFeaturesCallback
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.ScreenCoordinate

fun toPoint(lng: Double, lat: Double): Point {
    return Point.fromLngLat(lng, lat, 0.0)
}

/**
 * The centre is half the map size in screen pixels, and null layer ids and filter query every
 * layer. Results arrive later in the callback, and the returned Cancelable can stop the query.
 */
fun MapboxMap.queryFeaturesAtCenter(callback: QueryFeaturesCallback): Cancelable {
    val rendered = queryRenderedFeatures(
        RenderedQueryGeometry(
            ScreenCoordinate(
                (size.width / 2).toDouble(),
                (size.height / 2).toDouble()
            )
        ),
        RenderedQueryOptions(
            null,
            null
        ),
        callback
    )
    return rendered
}

fun Feature.toPolygonInfo(location: Location?): ParkingLocation {
    // Missing properties fall back to "-1", an empty name and false. Coordinates come from the
    // given location, not the feature, and are 0.0, 0.0 when it is null.
    return ParkingLocation(
        polygonId = if (hasProperty("polygonId")) getStringProperty("polygonId") else "-1",
        name = if (hasProperty("name")) getStringProperty("name") else "",
        hasPass = if (hasProperty("hasparkingpasses")) getBooleanProperty("hasparkingpasses") else false,
        parkingAllowed = if (hasProperty("isbillable")) getBooleanProperty("isbillable") else false,
        coordinates = Coordinates(location?.latitude ?: 0.0, location?.longitude ?: 0.0)
    )
}

fun List<QueriedFeature>.findLastPolygonFeature(): Feature? {
    // Returns null for an empty list or when no feature has a non-empty polygonId.
    return lastOrNull { it.feature.hasProperty("polygonId") && !it.feature.getStringProperty("polygonId").isNullOrEmpty() }?.feature
}
