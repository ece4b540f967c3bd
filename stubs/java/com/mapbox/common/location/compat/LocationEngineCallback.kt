// Stand-in for Mapbox common's compat location callback and result: the same types served by mapbox-android-core.
package com.mapbox.common.location.compat

typealias LocationEngineCallback<T> = com.mapbox.android.core.location.LocationEngineCallback<T>
typealias LocationEngineResult = com.mapbox.android.core.location.LocationEngineResult
