// Stand-in for Mapbox bindgen's Expected: a result that holds either an error or a value.
package com.mapbox.bindgen

class Expected<E, V> internal constructor(val error: E?, val value: V?)

object ExpectedFactory {
    @JvmStatic
    fun <E, V> createValue(value: V): Expected<E, V> = Expected(null, value)

    @JvmStatic
    fun <E, V> createError(error: E): Expected<E, V> = Expected(error, null)
}
