// Stand-in for Mapbox bindgen's Value: a holder of a plain value (used as a query filter).
package com.mapbox.bindgen

open class Value(val contents: Any?)
