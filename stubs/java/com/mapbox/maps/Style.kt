// Stand-in for Mapbox's Style: the loaded style's sources and layers, read from a style document when one is given.
package com.mapbox.maps

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.generated.CircleLayer
import com.mapbox.maps.extension.style.layers.generated.FillLayer
import com.mapbox.maps.extension.style.layers.generated.LineLayer
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.extension.style.sources.Source
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource

class Style internal constructor(val styleURI: String) {
    /** Sources by id. */
    internal val sources = LinkedHashMap<String, Source>()

    /** Layers from bottom to top. */
    internal val layers = ArrayList<Layer>()

    /**
     * Removes the source even while a layer still draws it, and returns nothing; Mapbox's
     * removeStyleSource answers an Expected, with an error for a source still in use.
     */
    fun removeStyleSource(sourceId: String) {
        sources.remove(sourceId)
    }

    /**
     * Removes every layer with this id and does nothing for an unknown one; Mapbox's
     * removeStyleLayer answers an Expected, with an error when no such layer exists.
     */
    fun removeStyleLayer(layerId: String) {
        layers.removeAll { it.layerId == layerId }
    }

    fun interface OnStyleLoaded {
        fun onStyleLoaded(style: Style)
    }

    internal companion object {
        /**
         * Reads a style document: GeoJSON sources with inline data, and layers with their id,
         * type, source and layout visibility. Other sources and layer types are left out.
         */
        fun fromJson(styleUri: String, json: String): Style {
            val style = Style(styleUri)
            val root = JsonParser.parseString(json).asJsonObject
            root.getAsJsonObject("sources")?.entrySet()?.forEach { (id, element) ->
                val source = element.asJsonObject
                val data = source.get("data")
                if (source.get("type")?.asString == "geojson" && data != null && data.isJsonObject) {
                    style.sources[id] = GeoJsonSource.Builder(id).data(data.toString()).build()
                }
            }
            root.getAsJsonArray("layers")?.forEach { element ->
                val definition = element.asJsonObject
                val layer = layerOf(definition) ?: return@forEach
                if (definition.getAsJsonObject("layout")?.get("visibility")?.asString == "none") {
                    layer.visibility(Visibility.NONE)
                } else {
                    layer.visibility(Visibility.VISIBLE)
                }
                style.layers.add(layer)
            }
            return style
        }

        private fun layerOf(json: JsonObject): Layer? {
            val id = json.get("id").asString
            val source = json.get("source")?.asString ?: return null
            return when (json.get("type")?.asString) {
                "fill" -> FillLayer(id, source)
                "line" -> LineLayer(id, source)
                "circle" -> CircleLayer(id, source)
                "symbol" -> SymbolLayer(id, source)
                else -> null
            }
        }
    }
}
