// Stand-in for Mapbox's GeoJsonSource: keeps the features it is given.
package com.mapbox.maps.extension.style.sources.generated

import com.google.gson.JsonParser
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.maps.extension.style.sources.Source

class GeoJsonSource private constructor(sourceId: String) : Source(sourceId) {
    var features: List<Feature> = emptyList()
        private set

    fun featureCollection(value: FeatureCollection): GeoJsonSource = apply {
        features = value.features().orEmpty()
    }

    /** GeoJSON text: a FeatureCollection or a single Feature. */
    fun data(value: String): GeoJsonSource = apply {
        // A URL or a bare geometry throws here, although Mapbox's data() also takes a URL to
        // fetch, or any GeoJSON.
        features = when (JsonParser.parseString(value).asJsonObject.get("type")?.asString) {
            "FeatureCollection" -> FeatureCollection.fromJson(value).features().orEmpty()
            "Feature" -> listOf(Feature.fromJson(value))
            else -> throw IllegalArgumentException("GeoJSON data must be a Feature or a FeatureCollection")
        }
    }

    class Builder(sourceId: String) {
        private val source = GeoJsonSource(sourceId)

        fun featureCollection(value: FeatureCollection) = apply { source.featureCollection(value) }
        fun data(value: String) = apply { source.data(value) }
        fun build(): GeoJsonSource = source
    }
}
