// Stand-in for Mapbox's style Source and its helpers on a Style.
package com.mapbox.maps.extension.style.sources

import com.mapbox.maps.Style

abstract class Source(val sourceId: String)

fun Style.getSource(sourceId: String): Source? = sources[sourceId]

fun Style.addSource(source: Source) {
    require(source.sourceId !in sources) { "Source ${source.sourceId} already exists" }
    sources[source.sourceId] = source
}
