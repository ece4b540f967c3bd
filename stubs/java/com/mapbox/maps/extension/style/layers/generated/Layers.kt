// Stand-in for Mapbox's generated layer types (fill, line, circle, symbol); the stand-in draws none of them.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.maps.extension.style.layers.Layer

class FillLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId) {
    override fun getType() = "fill"
}

class LineLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId) {
    override fun getType() = "line"
}

class CircleLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId) {
    override fun getType() = "circle"
}

class SymbolLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId) {
    override fun getType() = "symbol"
}
