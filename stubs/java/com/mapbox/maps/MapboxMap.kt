// Stand-in for the Mapbox map (a renderer, not rebuilt): keeps the camera with a plain Web Mercator projection, the style and the listeners; draws nothing.
package com.mapbox.maps

import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.mapbox.bindgen.ExpectedFactory
import com.mapbox.bindgen.None
import com.mapbox.common.Cancelable
import com.mapbox.geojson.MultiPolygon
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import com.mapbox.maps.extension.observable.eventdata.MapIdleEventData
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.delegates.listeners.OnMapIdleListener
import com.mapbox.maps.plugin.gestures.GesturesPlugin
import com.mapbox.turf.TurfJoins
import java.io.File
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.hypot
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.tan

class MapboxMap internal constructor(private val context: Context) {
    private val handler = Handler(Looper.getMainLooper())
    private val idleListeners = LinkedHashSet<OnMapIdleListener>()
    private var camera = CameraState(Point.fromLngLat(0.0, 0.0), 0.0, 0.0, 0.0)
    private var style: Style? = null
    private var animator: ValueAnimator? = null
    private var idlePending: Runnable? = null
    private var movingSince = 0L

    /** The map view's size in pixels; set by MapView when it is laid out. */
    var size = Size(0f, 0f)
        internal set

    internal val gesturesPlugin = GesturesPlugin(context, this)

    val cameraState: CameraState get() = camera

    /** Moves the camera at once; the map becomes idle afterwards. */
    fun setCamera(options: CameraOptions) {
        applyCamera(options)
        scheduleIdle()
    }

    fun getStyle(): Style? = style

    /**
     * Loads a style. A style document is read from `asset://` and `file://` URIs; any other URI
     * (a Mapbox or web style) can't be fetched, so it gives an empty style under that URI. The
     * style is set and [onStyleLoaded] called on the main thread, after this returns.
     */
    fun loadStyleUri(styleUri: String, onStyleLoaded: Style.OnStyleLoaded? = null) {
        val json = when {
            styleUri.startsWith("asset://") ->
                context.assets.open(styleUri.removePrefix("asset://")).bufferedReader().use { it.readText() }
            styleUri.startsWith("file://") -> File(styleUri.removePrefix("file://")).readText()
            else -> null
        }
        val loaded = if (json != null) Style.fromJson(styleUri, json) else Style(styleUri)
        handler.post {
            style = loaded
            onStyleLoaded?.onStyleLoaded(loaded)
            scheduleIdle()
        }
    }

    fun addOnMapIdleListener(listener: OnMapIdleListener) {
        idleListeners.add(listener)
    }

    fun removeOnMapIdleListener(listener: OnMapIdleListener) {
        idleListeners.remove(listener)
    }

    /** There is no tile cache to clear; answers success on the main thread. */
    fun clearData(callback: AsyncOperationResultCallback) {
        handler.post { callback.run(ExpectedFactory.createValue<String, None>(None)) }
    }

    fun pixelForCoordinate(coordinate: Point): ScreenCoordinate {
        val scale = worldSize()
        val dx = (mercatorX(coordinate.longitude()) - mercatorX(camera.center.longitude())) * scale
        val dy = (mercatorY(coordinate.latitude()) - mercatorY(camera.center.latitude())) * scale
        val b = Math.toRadians(camera.bearing)
        return ScreenCoordinate(
            size.width / 2.0 + dx * cos(b) + dy * sin(b),
            size.height / 2.0 - dx * sin(b) + dy * cos(b)
        )
    }

    fun coordinateForPixel(pixel: ScreenCoordinate): Point {
        val x = pixel.x - size.width / 2.0
        val y = pixel.y - size.height / 2.0
        val b = Math.toRadians(camera.bearing)
        val scale = worldSize()
        val dx = (x * cos(b) - y * sin(b)) / scale
        val dy = (x * sin(b) + y * cos(b)) / scale
        return Point.fromLngLat(
            longitude(mercatorX(camera.center.longitude()) + dx),
            latitude(mercatorY(camera.center.latitude()) + dy)
        )
    }

    /**
     * Features of the style's GeoJSON sources drawn at a screen point, topmost layer first:
     * polygons that contain the point, and points within [POINT_HIT_RADIUS] pixels of it. Only
     * visible layers count, restricted to `options.layerIds` when given. Filter expressions are
     * not evaluated: a query with one answers an error. The answer comes on the main thread.
     */
    fun queryRenderedFeatures(
        geometry: RenderedQueryGeometry,
        options: RenderedQueryOptions,
        callback: QueryFeaturesCallback
    ): Cancelable {
        val answer = if (options.filter != null) {
            ExpectedFactory.createError<String, List<QueriedFeature>>("Filters are not evaluated by this map")
        } else {
            ExpectedFactory.createValue<String, List<QueriedFeature>>(featuresAt(geometry.screenCoordinate, options.layerIds))
        }
        val delivery = Runnable { callback.run(answer) }
        handler.post(delivery)
        return Cancelable { handler.removeCallbacks(delivery) }
    }

    private fun featuresAt(pixel: ScreenCoordinate, layerIds: List<String>?): List<QueriedFeature> {
        val style = style ?: return emptyList()
        val coordinate = coordinateForPixel(pixel)
        val found = ArrayList<QueriedFeature>()
        for (layer in style.layers.asReversed()) {
            if (layerIds != null && layer.layerId !in layerIds) continue
            if (layer.visibility == Visibility.NONE) continue
            val source = style.sources[layer.sourceId] as? GeoJsonSource ?: continue
            for (feature in source.features.asReversed()) {
                val hit = when (val shape = feature.geometry()) {
                    is Polygon -> TurfJoins.inside(coordinate, shape)
                    is MultiPolygon -> TurfJoins.inside(coordinate, shape)
                    is Point -> pixelForCoordinate(shape).let { hypot(it.x - pixel.x, it.y - pixel.y) } <= POINT_HIT_RADIUS
                    else -> false
                }
                if (hit) found.add(QueriedFeature(feature, source.sourceId, null))
            }
        }
        return found
    }

    /** Eases the camera to [options] over the animation's duration; the listener gets the animator's events. */
    internal fun easeCamera(options: CameraOptions, animationOptions: MapAnimationOptions?): Cancelable {
        animator?.cancel()
        val from = camera
        val toX = options.center?.let { mercatorX(it.longitude()) } ?: mercatorX(from.center.longitude())
        val toY = options.center?.let { mercatorY(it.latitude()) } ?: mercatorY(from.center.latitude())
        val fromX = mercatorX(from.center.longitude())
        val fromY = mercatorY(from.center.latitude())
        val toZoom = options.zoom ?: from.zoom
        val toPitch = options.pitch ?: from.pitch
        val bearingTurn = ((options.bearing ?: from.bearing) - from.bearing + 540.0) % 360.0 - 180.0
        val easing = ValueAnimator.ofFloat(0f, 1f)
        easing.duration = animationOptions?.duration ?: DEFAULT_DURATION
        easing.addUpdateListener {
            val t = it.animatedFraction.toDouble()
            camera = CameraState(
                Point.fromLngLat(longitude(fromX + (toX - fromX) * t), latitude(fromY + (toY - fromY) * t)),
                from.zoom + (toZoom - from.zoom) * t,
                normalizedBearing(from.bearing + bearingTurn * t),
                from.pitch + (toPitch - from.pitch) * t
            )
            cameraMoved()
        }
        easing.addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                if (animator === animation) animator = null
                scheduleIdle()
            }
        })
        animationOptions?.animatorListener?.let { easing.addListener(it) }
        animator = easing
        easing.start()
        return Cancelable { easing.cancel() }
    }

    /** Sets the given camera fields at once, without the idle event. */
    internal fun applyCamera(options: CameraOptions) {
        camera = CameraState(
            options.center ?: camera.center,
            (options.zoom ?: camera.zoom).coerceIn(0.0, MAX_ZOOM),
            normalizedBearing(options.bearing ?: camera.bearing),
            (options.pitch ?: camera.pitch).coerceIn(0.0, MAX_PITCH)
        )
        cameraMoved()
    }

    /** Idle follows once the camera stops: a frame after the last change, with no animation running. */
    internal fun scheduleIdle() {
        idlePending?.let { handler.removeCallbacks(it) }
        val idle = Runnable {
            idlePending = null
            if (animator == null) {
                val now = SystemClock.elapsedRealtime()
                val event = MapIdleEventData(if (movingSince != 0L) movingSince else now, now)
                movingSince = 0L
                ArrayList(idleListeners).forEach { it.onMapIdle(event) }
            }
        }
        idlePending = idle
        handler.post(idle)
    }

    internal fun onDestroy() {
        animator?.cancel()
        handler.removeCallbacksAndMessages(null)
        idleListeners.clear()
        gesturesPlugin.onDestroy()
    }

    private fun cameraMoved() {
        if (movingSince == 0L) movingSince = SystemClock.elapsedRealtime()
    }

    private fun worldSize() = TILE_SIZE * 2.0.pow(camera.zoom)

    private fun mercatorX(longitude: Double) = (longitude + 180.0) / 360.0

    private fun mercatorY(latitude: Double): Double {
        val lat = latitude.coerceIn(-MAX_LATITUDE, MAX_LATITUDE)
        return (1.0 - ln(tan(PI / 4 + Math.toRadians(lat) / 2)) / PI) / 2.0
    }

    private fun longitude(x: Double) = x * 360.0 - 180.0

    private fun latitude(y: Double) = Math.toDegrees(2 * atan(exp(PI * (1.0 - 2.0 * y))) - PI / 2)

    private fun normalizedBearing(bearing: Double) = ((bearing % 360.0) + 360.0) % 360.0

    private companion object {
        const val TILE_SIZE = 512.0
        const val MAX_ZOOM = 22.0
        const val MAX_PITCH = 85.0
        const val MAX_LATITUDE = 85.051128779806604
        const val DEFAULT_DURATION = 300L
        /** How near a point feature must be to the queried pixel, in pixels. */
        const val POINT_HIT_RADIUS = 20.0
    }
}
