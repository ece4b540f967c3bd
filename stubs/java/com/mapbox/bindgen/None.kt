// Stand-in for Mapbox bindgen's None: the empty value of a successful operation.
package com.mapbox.bindgen

object None
