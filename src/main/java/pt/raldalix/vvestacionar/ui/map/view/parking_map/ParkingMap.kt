/*
 * A Mapbox map screen for street parking: it shows a centre marker and an info pin, runs the
 * start-session panel and the off-street sheet, and serves as the MVI view for
 * ParkingMapPresenter. Nothing touches the map until setMapStyle assigns mapboxMap and loads a
 * style. onStyleLoaded then registers the gesture, idle and location listeners. Location fixes
 * land in lastPoint. Camera moves that settle go through refreshMarkers, which queries the polygon
 * under the map centre and updates the marker, pin, address bar and puck. User intents leave
 * through PublishSubjects read by the observe methods, presenter state comes back through
 * renderState, and higher-level events go to the ParkingMapView2 set by setCallback.
 */
package pt.raldalix.vvestacionar.ui.map.view.parking_map

import app.analytics.AnalyticsRepository
import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.IntentFilter
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import api.error.ApiServerException
import api.error.ApiTimeoutException
import app.parking.toLocation
import com.mapbox.android.core.location.LocationEngineCallback
import com.mapbox.android.core.location.LocationEngineProvider
import com.mapbox.android.core.location.LocationEngineResult
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.bindgen.Expected
import com.mapbox.common.Cancelable
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.QueriedFeature
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.Style
import com.mapbox.maps.extension.observable.eventdata.MapIdleEventData
import com.mapbox.maps.extension.style.expressions.dsl.generated.interpolate
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.plugin.LocationPuck2D
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.animation.easeTo
import com.mapbox.maps.plugin.compass.compass
import com.mapbox.maps.plugin.delegates.listeners.OnMapIdleListener
import com.mapbox.maps.plugin.gestures.OnMapClickListener
import com.mapbox.maps.plugin.gestures.OnMoveListener
import com.mapbox.maps.plugin.gestures.addOnMapClickListener
import com.mapbox.maps.plugin.gestures.addOnMoveListener
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.gestures.getGesturesManager
import com.mapbox.maps.plugin.gestures.removeOnMapClickListener
import com.mapbox.maps.plugin.gestures.removeOnMoveListener
import com.mapbox.maps.plugin.locationcomponent.LocationConsumer
import com.mapbox.maps.plugin.locationcomponent.location
import com.mapbox.maps.plugin.scalebar.scalebar
import config.ZoomConfig
import app.device.DeviceConnection
import app.module.AlarmManagerHolder
import app.module.ContextHolder
import app.ui.base.EstacionarDialogBuilder
import geocoding.AddressClickListener
import gps.GpsMonitor
import gps.GpsStatusListener
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import app.model.Coordinates
import app.model.NewParkingSessionData
import app.model.ParkingLocation
import jj.ParkingCoordinates
import polygon.PolygonSelection
import jj.ParkingHistoryItem
import app.parking.data.ParkingType2
import jj.ParkingZone
import parkingmap.DaggerParkingMapComponent
import app.parkingmap.ui.ParkingMapPresenter
import app.parkingmap.ui.ParkingMapView
import app.parkingmap.ui.ParkingMapView2
import app.parkingmap.ui.ParkingMapViewState
import app.prefs.ParkingAppPreferences
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.common.view.MviCoordinatorLayout
import pt.raldalix.vvestacionar.ui.map.view.GoToLocationWithLoadingView
import pt.raldalix.vvestacionar.ui.map.view.MapFilterView
import pt.raldalix.vvestacionar.ui.map.view.geocoding_bar.GeocodingAddressBar
import pt.raldalix.vvestacionar.ui.map.view.new_parking_session.NewParkingSession
import pt.raldalix.vvestacionar.ui.map.view.new_parking_session.NewParkingSessionCallback
import pt.raldalix.vvestacionar.ui.map.view.off_street.VVWelraZoBottomSheetView
import pt.raldalix.vvestacionar.ui.map.view.parking_information.ParkingInformation
import pt.raldalix.vvestacionar.ui.map.view.parking_marker.ParkingMarker
import app.parking.data.ParkingSessionData
import ui.SharedPreferencesStorage
import app.ui.easeCameraToParking
import app.ui.findLastPolygonFeature
import app.ui.getErrorMessage
import app.ui.hasLocationPermissions
import app.ui.isLocationEnabled
import app.ui.queryFeaturesAtCenter
import app.ui.showNewAppDialog
import app.ui.showOkDialogRes
import app.ui.toPoint
import app.ui.toPolygonInfo
import app.vehicle.Vehicle

/**
 * Holds the mutable UI state that the map callbacks and renderState share, chiefly
 * interactionEnabled, default, suppressMarkers and ignoreMoveToUserLocation. Every child view is
 * found by id on each use rather than cached.
 */
class ParkingMap(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MviCoordinatorLayout<ParkingMapView, ParkingMapPresenter>(context, attrs, defStyleAttr),
    ParkingMapView, DeviceConnection, LocationEngineCallback<LocationEngineResult>, GpsStatusListener,
    AddressClickListener, OnMoveListener, OnMapClickListener, LocationConsumer, OnMapIdleListener, NewParkingSessionCallback {

    /**
     * Two-argument constructor for inflation from XML; it passes defStyleAttr 0 to the primary
     * constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    companion object

    /**
     * Newest user position from the location provider. It stays null until the first fix, and that
     * first fix is what moves the camera to the user. openWelraZoSession also sends it as the
     * coordinates of its selection.
     */
    private var lastPoint: Point? = null
    /**
     * Error dialog from renderState; it is kept so a newer one can replace it and so it is
     * dismissed on detach.
     */
    private var infoDialog: AlertDialog? = null
    lateinit var analyticsRepository: AnalyticsRepository
    /**
     * Confirmation dialog for presenter info messages; it is kept for the same replace-and-dismiss
     * reasons as infoDialog.
     */
    private var warningDialog: AlertDialog? = null
    /**
     * Null until setMapStyle runs, so each map operation below checks it and does nothing without
     * a map.
     */
    private var mapboxMap: MapboxMap? = null
    /**
     * setMapStyle compares against this, so passing the same URL again does not reload the style.
     */
    private var styleUrl: String? = null
    private var callback: ParkingMapView2? = null
    /**
     * One of the three conditions in isInteractionReady; setInteractionEnabled writes it together
     * with the gesture and button state.
     */
    private var interactionEnabled = false
    /**
     * Set true while a programmatic ease animation runs and set false when the animation ends or
     * is cancelled.
     */
    private var cameraAnimating = false
    /**
     * Last visibility passed to setMarker. setAllMarkersVisible(true) restores the pin to this
     * value rather than forcing it visible, and markerVisibilityForZoom demands 0, which is
     * View.VISIBLE.
     */
    private var default = 0
    /**
     * One-shot guard: while it is true, the next animateCameraTo call does nothing, and every
     * animateCameraTo call resets it to false. renderParkingSessionAndFocus sets it so that a
     * location-driven camera move arriving just after is dropped once.
     */
    var ignoreMoveToUserLocation = false
    /**
     * One-shot flag read by refreshMarkers. When set, that refresh leaves the marker visibility as
     * it is and does not re-show the info pin, then clears the flag. It is set when an off-street
     * session opens or an off-street address is chosen.
     */
    private var suppressMarkers = false
    /**
     * PublishSubjects hold no value, so only events emitted after the presenter subscribes through
     * the observe methods reach it.
     */
    private val newSessionActiveSubject: PublishSubject<Boolean> = PublishSubject.create()
    private val sessionSubject: PublishSubject<NewParkingSessionData> = PublishSubject.create()
    private val sessionDataSubject: PublishSubject<ParkingSessionData> = PublishSubject.create()
    private val loadingSubject: PublishSubject<Boolean> = PublishSubject.create()
    private val welraZoFilterSubject: PublishSubject<PolygonSelection> = PublishSubject.create()
    /**
     * Created on first use with this view as its GpsStatusListener, so onGpsStatusChanged receives
     * the provider changes.
     */
    private val mGpsMonitor: GpsMonitor by lazy { GpsMonitor(this) }
    /**
     * Only the first idle event refreshes markers; later refreshes come from move ends and camera
     * animations.
     */
    private var firstIdle = true
    /**
     * Remembers the wanted off-street layer visibility, because setLayerVisibility does nothing
     * before a style exists; onStyleLoaded applies the stored value again.
     */
    private var filterLayersVisible = false

    init {
        // The layout has to be inflated before any findViewById below. Injection also has to come
        // first, because mPresenter is used straight after it.
        ViewGroup.inflate(context, R.layout.map_view, this)
        DaggerParkingMapComponent.builder()
            .contextHolder(ContextHolder(context))
            .alarmManagerHolder(AlarmManagerHolder(context))
            .build()
            .inject(this)
        val filterEnabled = mPresenter.isSettingsEnabled()
        this.findViewById<GoToLocationWithLoadingView>(R.id.map_view_go_to_location).setFilterButtonVisibility(filterEnabled)
        // With the filter setting off, the layers are forced off. Otherwise they start on only if
        // the presenter reports the permission. At this point no map exists, so this call only
        // stores the flag and informs the presenter.
        if (!filterEnabled) {
            this.setFilterEnabled(filterEnabled)
        } else {
            this.setFilterEnabled(mPresenter.hasPermission(context))
        }
        this.findViewById<GeocodingAddressBar>(R.id.map_view_geocoding_address_bar).setGeocodingAddressBarCallback(this)
        this.findViewById<NewParkingSession>(R.id.map_view_new_parking_session).setCallback(this)
        this.findViewById<GoToLocationWithLoadingView>(R.id.map_view_go_to_location).setOnClickListener {
            onNavigateToUserClick(context)
        }
        this.findViewById<View>(R.id.vwFilter).setOnClickListener { toggleFilterPanel() }
        // The filter button of the go-to-location view reuses vwFilter's click handler, so both
        // open the same panel.
        this.findViewById<GoToLocationWithLoadingView>(R.id.map_view_go_to_location).setFilterOnClickListener {
            this.findViewById<View>(R.id.vwFilter).callOnClick()
        }
        // Marker tap: the polygon under the centre is looked up first. If the camera is already at
        // max zoom, interaction is turned off and a new session is emitted straight away.
        // Otherwise the camera eases in first and the session is emitted when the animation ends.
        this.findViewById<ParkingInformation>(R.id.map_view_parking_information).setOnMarkerClickListener {
            val map = mapboxMap
            if (map != null) {
                queryParkingAtCenter { data ->
                    if (map.cameraState.zoom == maxZoomLevel) {
                        setInteractionEnabled(false)
                        sessionSubject.onNext(NewParkingSessionData(data))
                    } else {
                        val builder = CameraOptions.Builder()
                        // When no polygon was found, the default coordinates from settings are
                        // used. toPoint takes longitude first.
                        builder.center(
                            toPoint(
                                data?.coordinates?.longitude ?: mPresenter.getSettingsData().defaultLongitude,
                                data?.coordinates?.latitude ?: mPresenter.getSettingsData().defaultLatitude
                            )
                        )
                        builder.zoom(maxZoomLevel)
                        val options = builder.build()
                        val builder3 = MapAnimationOptions.Builder()
                        builder3.animatorListener(object : Animator.AnimatorListener {
                            override fun onAnimationEnd(animation: Animator) {
                                // Refreshing on arrival updates the pin and marker for the new
                                // centre before the session panel takes over.
                                refreshMarkers()
                                setInteractionEnabled(false)
                                sessionSubject.onNext(NewParkingSessionData(data))
                                cameraAnimating = false
                            }

                            // A cancelled animation emits no session, so an interrupted zoom
                            // starts nothing.
                            override fun onAnimationCancel(animation: Animator) {
                                cameraAnimating = false
                            }

                            override fun onAnimationRepeat(animation: Animator) {
                            }

                            override fun onAnimationStart(animation: Animator) {
                                cameraAnimating = true
                            }
                        })
                        builder3.duration(1000L)
                        map.easeTo(options, builder3.build())
                    }
                }
            }
        }
        // The filter view switches the off-street layers and reports the new state through
        // setFilterEnabled.
        this.findViewById<MapFilterView>(R.id.mfvWelraZo).setOnFilterClick { enabled ->
            this.setFilterEnabled(enabled)
        }
        // Hiding the off-street sheet is reported to the callback as an off-street action.
        this.findViewById<VVWelraZoBottomSheetView>(R.id.map_view_new_off_street).setHideEventCallback {
            callback?.onWelraZoAction()
        }
    }

    /**
     * Does nothing when there is no map, no loaded style, or the style has no layer with this id,
     * so callers may call it before the style loads.
     */
    private fun setLayerVisibility(layerId: String, visible: Boolean) {
        val style = mapboxMap?.getStyle() ?: return
        val layer = style.getLayer(layerId) ?: return
        if (visible) {
            layer.visibility(com.mapbox.maps.extension.style.layers.properties.generated.Visibility.VISIBLE)
        } else {
            layer.visibility(com.mapbox.maps.extension.style.layers.properties.generated.Visibility.NONE)
        }
    }

    /**
     * Switches from the on-street panel to the off-street sheet and emits the park id for the
     * presenter to load details. The coordinates come from lastPoint, with 0.0 for both when there
     * is no fix. Markers are hidden and suppressMarkers keeps the next refresh from showing them
     * again.
     */
    private fun openWelraZoSession(welraZoParkId: Int) {
        this.findViewById<VVWelraZoBottomSheetView>(R.id.map_view_new_off_street).setVisibility(View.VISIBLE)
        this.findViewById<NewParkingSession>(R.id.map_view_new_parking_session).setVisibility(View.GONE)
        welraZoFilterSubject.onNext(PolygonSelection(welraZoParkId, Coordinates(
            lastPoint?.latitude() ?: 0.0,
            lastPoint?.longitude() ?: 0.0)))
        this.setAllMarkersVisible(false)
        suppressMarkers = true
    }

    private fun updateFilterActive() {
        // Marks the filter view active from the isParkingFilter value of the stored map filter.
        val mapFilter = SharedPreferencesStorage.getMapFilter(context)
        this.findViewById<MapFilterView>(R.id.mfvWelraZo).setFilterActive(mapFilter.isParkingFilter)
    }

    /**
     * The marker is restored at once, but the pin and the enabled state wait for the asynchronous
     * centre query. With noAnimation true, the pin's data changes while its visibility is left
     * alone.
     */
    private fun refreshParkingInformation(noAnimation: Boolean) {
        this.findViewById<ParkingMarker>(R.id.map_view_parking_marker).restore()
        this.queryParkingAtCenter { data ->
            this.findViewById<ParkingInformation>(R.id.map_view_parking_information).setStopped(data)
            if (!noAnimation) {
                this.findViewById<ParkingInformation>(R.id.map_view_parking_information).setVisibility(markerVisibilityForZoom())
            }
            // The marker is enabled only when a polygon was found and it allows parking; a null
            // result disables it.
            val stoppedParkingAllowed = data != null && data.parkingAllowed
            this.findViewById<ParkingMarker>(R.id.map_view_parking_marker).setEnabled(stoppedParkingAllowed)
        }
    }

    /**
     * Central refresh after the camera settles; it updates marker visibility, the pin data, the
     * address bar and the puck.
     */
    private fun refreshMarkers() {
        // The flag is read before it is cleared, so the suppression covers exactly one refresh.
        val suppressed = this.suppressMarkers
        if (!suppressed) {
            val map = mapboxMap
            // A missing map counts as zoom 20.0 here, while onMove uses 0.0.
            setAllMarkersVisible((map?.cameraState?.zoom ?: 20.0) >= ZoomConfig.markersMinZoom)
        }
        this.refreshParkingInformation(suppressed)
        this.suppressMarkers = false
        this.updateAddressBarLocation()
        this.updateLocationPuck()
    }

    /**
     * The puck is shown only at or above mapboxUserPinZoom. For example, with a setting of 14, the
     * puck is hidden at camera zoom 13.5 and shown at 14.0. Without a camera state the setting is
     * left unchanged.
     */
    private fun updateLocationPuck() {
        val mapView = this.findViewById<MapView>(R.id.map_view_map_box)
        val locationComponent = mapView.location
        val map = mapboxMap
        val cameraState = map?.cameraState
        if (cameraState != null) {
            val puckZoom = cameraState.zoom
            locationComponent.updateSettings {
                enabled = puckZoom >= mPresenter.getSettingsData().mapboxUserPinZoom
            }
        }
    }

    /**
     * Calls onParkingLocation exactly once. It passes null when the query failed (the Expected
     * holds no value) or no polygon feature was hit, and otherwise the last polygon feature
     * converted with the camera's current location.
     */
    private fun resolveParkingFeature(
        features: Expected<String, List<QueriedFeature>>,
        onParkingLocation: (ParkingLocation?) -> Unit
    ) {
        val value = features.value
        var parkingLocation: ParkingLocation? = null
        if (value != null) {
            val feature = value.findLastPolygonFeature()
            if (feature != null) {
                val location = mapboxMap?.cameraState?.toLocation()
                parkingLocation = feature.toPolygonInfo(location)
            }
        }
        onParkingLocation(parkingLocation)
    }

    /**
     * Sends the camera to the settings' default centre and zoom, enables interaction and hides the
     * pin before the style arrives. styleUrl must already be set; setMapStyle assigns it before
     * calling this.
     */
    private fun loadMapStyle() {
        val map = mapboxMap
        if (map != null) {
            val builder = CameraOptions.Builder()
            builder.center(toPoint(mPresenter.getSettingsData().defaultLongitude, mPresenter.getSettingsData().defaultLatitude))
            builder.zoom(mPresenter.getSettingsData().defaultZoomLevel)
            val options = builder.build()
            map.easeTo(options)
        }
        setInteractionEnabled(true)
        setMarker(View.GONE)
        val styleMap = mapboxMap
        if (styleMap != null) {
            // onStyleLoaded runs in the style-load callback, so the listeners and layer settings
            // apply only after the style exists.
            styleMap.loadStyleUri(this.styleUrl!!) { style ->
                onStyleLoaded(styleMap, style)
            }
        }
    }

    /**
     * Takes the map from the MapView again and registers move, click and idle listeners on it,
     * then starts location tracking. It also turns off the compass, the scale bar and rotation,
     * applies the stored filter-layer visibility, and finally tells the callback the map is ready.
     */
    private fun onStyleLoaded(styleMap: MapboxMap, style: Style) {
        val mapboxMap = this.findViewById<MapView>(R.id.map_view_map_box).getMapboxMap()
        this.mapboxMap = mapboxMap
        mapboxMap.addOnMoveListener(this)
        mapboxMap.addOnMapClickListener(this)
        mapboxMap.addOnMapIdleListener(this)
        this.startLocationTracking()
        styleMap.addOnMapClickListener(this)
        this.findViewById<MapView>(R.id.map_view_map_box).compass.enabled = false
        this.findViewById<MapView>(R.id.map_view_map_box).scalebar.enabled = false
        this.findViewById<MapView>(R.id.map_view_map_box).gestures.rotateEnabled = false
        this.updateFilterActive()
        this.setLayerVisibility("OffStreetParkingTypeId1a", this.filterLayersVisible)
        this.setLayerVisibility("OffStreetParkingTypeId1b", this.filterLayersVisible)
        callback?.onMapReady()
    }

    /**
     * Installs the puck in a disabled state, leaving updateLocationPuck to enable it by zoom. The
     * scale grows linearly with zoom from 0.6 at zoom 0 to 1.0 at zoom 20, so zoom 10 gives 0.8.
     * Registering this view as consumer routes fixes to onLocationUpdated; disconnect undoes that.
     */
    private fun setupLocationPuck() {
        this.findViewById<MapView>(R.id.map_view_map_box).location.updateSettings {
            enabled = false
            locationPuck = LocationPuck2D(
                topImage = AppCompatResources.getDrawable(this@ParkingMap.context, R.drawable.mapbox_user_icon),
                shadowImage = AppCompatResources.getDrawable(this@ParkingMap.context, R.drawable.mapbox_user_icon_shadow),
                scaleExpression = interpolate {
                    linear()
                    zoom()
                    stop {
                        literal(0.0)
                        literal(0.6)
                    }
                    stop {
                        literal(20.0)
                        literal(1.0)
                    }
                }.toJson()
            )
        }
        val locationProvider = this.findViewById<MapView>(R.id.map_view_map_box).location.getLocationProvider()
        if (locationProvider != null) {
            locationProvider.registerLocationConsumer(this)
        }
    }

    /**
     * Stores the state for later style loads and switches both off-street layers. The checked
     * indicator is shown when the filter is disabled. The presenter is told through sendEvent on
     * every call, including the one from init.
     */
    private fun setFilterEnabled(enabled: Boolean) {
        this.filterLayersVisible = enabled
        this.setLayerVisibility("OffStreetParkingTypeId1a", enabled)
        this.setLayerVisibility("OffStreetParkingTypeId1b", enabled)
        this.findViewById<GoToLocationWithLoadingView>(R.id.map_view_go_to_location).setFilterCheckedVisible(!enabled)
        this.mPresenter.sendEvent(enabled, this.context)
    }

    /**
     * Reacts to a tap on an off-street point. The first queried feature is used, and only Point
     * geometry leads anywhere.
     */
    private fun onFeatureClicked(features: Expected<String, List<QueriedFeature>>) {
        val value = features.value
        if (value != null) {
            val queriedFeature = value.firstOrNull()
            if (queriedFeature != null) {
                val geometry = queriedFeature.feature.geometry()
                if (geometry is Point) {
                    // GeoJSON coordinates are ordered [longitude, latitude], so index 1 is the
                    // latitude.
                    val position = geometry.coordinates()
                    this.animateCameraTo(position[1], position[0], refreshOnEnd = true, ignoreFlag = true)
                    val properties = queriedFeature.feature.properties()
                    // The property's JSON text loses its quotes before parsing. For example, "12"
                    // in quotes becomes 12; an unquoted 12 parses the same.
                    openWelraZoSession(properties?.get("WelraZoParkId").toString().replace("\"", "").toInt())
                }
            }
        }
    }

    /**
     * With permission and location services on, the camera goes to the user. Otherwise, only when
     * the context is an Activity, a dialog explains the problem, and its OK eases to the default
     * position. Because ignoreFlag is false there, that move runs only while interaction is ready.
     */
    private fun onNavigateToUserClick(context: Context) {
        if (this.hasLocationPermission() && context.isLocationEnabled()) {
            this.moveToUserLocation()
        } else if (context is Activity) {
            context.showOkDialogRes(R.string.unable_to_navigate_user_location) { _, _ ->
                animateCameraTo(
                    mPresenter.getSettingsData().defaultLatitude,
                    mPresenter.getSettingsData().defaultLongitude,
                    mPresenter.getSettingsData().defaultZoomLevel,
                    ignoreFlag = false)
            }
        }
    }

    /**
     * Showing restores the pin to the stored default visibility and forces the marker visible;
     * hiding removes both.
     */
    private fun setAllMarkersVisible(visible: Boolean) {
        if (visible) {
            this.findViewById<ParkingInformation>(R.id.map_view_parking_information).setVisibility(this.default)
            this.findViewById<ParkingMarker>(R.id.map_view_parking_marker).setVisibility(View.VISIBLE)
        } else {
            this.findViewById<ParkingInformation>(R.id.map_view_parking_information).setVisibility(View.GONE)
            this.findViewById<ParkingMarker>(R.id.map_view_parking_marker).setVisibility(View.GONE)
        }
    }

    /**
     * Flips vwFilter. The filter view follows it, and the go-to-location view is disabled while
     * the panel is open.
     */
    private fun toggleFilterPanel() {
        val vwFilter = this.findViewById<View>(R.id.vwFilter)
        vwFilter.setVisibility(if (vwFilter.getVisibility() != View.VISIBLE) View.VISIBLE else View.GONE)
        val mfvWelraZo = this.findViewById<MapFilterView>(R.id.mfvWelraZo)
        mfvWelraZo.setVisibility(if (vwFilter.getVisibility() == View.VISIBLE) View.VISIBLE else View.GONE)
        val goToLocation = this.findViewById<GoToLocationWithLoadingView>(R.id.map_view_go_to_location)
        goToLocation.setEnabled(vwFilter.getVisibility() != View.VISIBLE)
    }

    /**
     * The marker is enabled only when not loading and parking is allowed. The loading or ready
     * state goes to the session panel when it is open, and to the info pin otherwise.
     */
    private fun updateMarkerState(loading: Boolean, parkingEnabled: Boolean = false) {
        this.findViewById<ParkingMarker>(R.id.map_view_parking_marker).setEnabled(!loading && parkingEnabled)
        if (loading) {
            if (this.findViewById<NewParkingSession>(R.id.map_view_new_parking_session).isOpen()) {
                this.findViewById<NewParkingSession>(R.id.map_view_new_parking_session).showLoading()
            } else {
                this.findViewById<ParkingInformation>(R.id.map_view_parking_information).setPinLoading()
            }
        } else if (this.findViewById<NewParkingSession>(R.id.map_view_new_parking_session).isOpen()) {
            this.findViewById<NewParkingSession>(R.id.map_view_new_parking_session).hideLoading()
        } else {
            this.findViewById<ParkingInformation>(R.id.map_view_parking_information).setPinReady(parkingEnabled)
        }
    }

    /**
     * The pin is visible only if the zoom reaches markersMinZoom (a missing map counts as 20.0),
     * neither the session panel nor the off-street sheet is open, and the last setMarker value was
     * VISIBLE.
     */
    fun markerVisibilityForZoom(): Int {
        val map = mapboxMap
        val visible = (map?.cameraState?.zoom ?: 20.0) >= ZoomConfig.markersMinZoom &&
            !this.findViewById<NewParkingSession>(R.id.map_view_new_parking_session).isOpen() &&
            !this.findViewById<VVWelraZoBottomSheetView>(R.id.map_view_new_off_street).isOpen() &&
            this.default == 0
        return if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Eases to the history item at max zoom over 1000 ms. When the animation finishes,
     * onRenderedFrame runs first and then the callback hears the session was rendered. Without a
     * map nothing moves and neither runs.
     */
    fun renderParkingSession(parkingSession: ParkingHistoryItem, onRenderedFrame: () -> Unit) {
        synchronized(this.isInteractionReady()) {
            this.cameraAnimating = true
            val map = mapboxMap
            if (map != null) {
                val mapView = this.findViewById<MapView>(R.id.map_view_map_box)
                map.easeCameraToParking(mapView, parkingSession, this.maxZoomLevel, 1000L) {
                    onRenderedFrame()
                    callback?.onParkingSessionRendered()
                    cameraAnimating = false
                }
            }
        }
    }

    /**
     * Same camera move as renderParkingSession, but it first arms ignoreMoveToUserLocation so one
     * following location-driven move is skipped. On arrival it emits a session. An active item
     * carries a ParkingLocation rebuilt from its polygon id, zone name, pass type and coordinates;
     * an inactive one carries a null location and only the history item.
     */
    fun renderParkingSessionAndFocus(parkingSession: ParkingHistoryItem) {
        synchronized(this.isInteractionReady()) {
            this.cameraAnimating = true
            this.ignoreMoveToUserLocation = true
            val map = mapboxMap
            if (map != null) {
                val mapView = this.findViewById<MapView>(R.id.map_view_map_box)
                map.easeCameraToParking(mapView, parkingSession, this.maxZoomLevel, 1000L) {
                    val parkingLocation = ParkingLocation(
                        parkingSession.PolygonId.toString(),
                        parkingSession.parkingZone.name,
                        parkingSession.type == ParkingType2.PARKING_PASS,
                        true,
                        Coordinates(parkingSession.latitude, parkingSession.longitude))
                    sessionSubject.onNext(NewParkingSessionData(
                        if (!parkingSession.isActive) null else parkingLocation,
                        parkingSession))
                    callback?.onParkingSessionRendered()
                    cameraAnimating = false
                }
            }
        }
    }

    /**
     * Emitting true here reaches observeIsLoading subscribers. Interaction is then re-enabled and
     * the marker shown, which also refreshes markers.
     */
    fun resetToSearch() {
        this.newSessionActiveSubject.onNext(true)
        this.setInteractionEnabled(true)
        this.setMarker(View.VISIBLE)
    }

    /**
     * One switch covers the go-to-location button, scroll and pinch gestures, and the address bar.
     * The callback is told of every change, even when the value does not change.
     */
    fun setInteractionEnabled(enabled: Boolean) {
        this.interactionEnabled = enabled
        this.findViewById<GoToLocationWithLoadingView>(R.id.map_view_go_to_location).setVisibility(if (enabled) View.VISIBLE else View.GONE)
        this.findViewById<MapView>(R.id.map_view_map_box).gestures.scrollEnabled = enabled
        this.findViewById<MapView>(R.id.map_view_map_box).gestures.pinchToZoomEnabled = enabled
        this.findViewById<GeocodingAddressBar>(R.id.map_view_geocoding_address_bar).setBarEnabled(enabled)
        callback?.onInteractionEnabledChanged(enabled)
    }

    /**
     * The style reloads only for a new URL, and reloading also moves the camera back to the
     * default position. The scale bar is disabled on every call.
     */
    fun setMapStyle(styleUrl: String) {
        synchronized(this) {
            if (this.styleUrl != styleUrl) {
                this.styleUrl = styleUrl
                this.mapboxMap = this.findViewById<MapView>(R.id.map_view_map_box).getMapboxMap()
                this.loadMapStyle()
                callback?.onMapStyleChanged()
            }
            this.findViewById<MapView>(R.id.map_view_map_box).scalebar.updateSettings {
                enabled = false
            }
        }
    }

    /**
     * Acts only when location permission exists and coordinates are stored in preferences. A null
     * locationData gives null coordinates, which animateCameraTo ignores.
     */
    @SuppressLint("MissingPermission")
    fun centerOnLocation(locationData: ParkingCoordinates?) {
        val appPreferences = ParkingAppPreferences(context)
        if (this.hasLocationPermission() && appPreferences.hasCoordinates()) {
            val latitude = locationData?.latitude?.toDouble()
            val longitude = locationData?.longitude?.toDouble()
            this.animateCameraTo(latitude, longitude, ignoreFlag = true)
        }
    }

    /**
     * Needs permission and at least one fix. ignoreFlag lets it run while interaction is not
     * ready, for example while the view is not reported visible. It is still skipped once after
     * renderParkingSessionAndFocus.
     */
    @SuppressLint("MissingPermission")
    fun moveToUserLocation() {
        if (this.hasLocationPermission()) {
            val point = this.lastPoint
            if (point != null) {
                this.animateCameraTo(point.latitude(), point.longitude(), maxZoomLevel, refreshOnEnd = true, ignoreFlag = true)
            }
        }
    }

    fun hideWelraZoSheet() {
        this.findViewById<VVWelraZoBottomSheetView>(R.id.map_view_new_off_street).setVisibility(View.GONE)
    }

    /**
     * One-shot request for the last known location. onNewLocation gets coordinates on success and
     * null when no location is known, when the engine reports failure, or when creating or
     * querying the engine throws.
     */
    @SuppressLint("MissingPermission")
    override fun addListener(onNewLocation: (Coordinates?) -> Unit) {
        try {
            val locationEngine = LocationEngineProvider.getBestLocationEngine(context)
            locationEngine.getLastLocation(object : LocationEngineCallback<LocationEngineResult> {
                override fun onSuccess(result: LocationEngineResult) {
                    val location = result.lastLocation
                    if (location != null) {
                        onNewLocation(Coordinates(location.latitude, location.longitude))
                    } else {
                        onNewLocation(null)
                    }
                }

                override fun onFailure(exception: Exception) {
                    onNewLocation(null)
                }
            })
        } catch (exception: Exception) {
            onNewLocation(null)
        }
    }

    /**
     * Stops the location component, clears the map data and removes the move and click listeners
     * before the MapView is destroyed.
     */
    @SuppressLint("MissingPermission")
    fun onDestroyMap() {
        this.findViewById<MapView>(R.id.map_view_map_box).location.onStop()
        mapboxMap?.clearData { }
        mapboxMap?.removeOnMoveListener(this)
        mapboxMap?.removeOnMapClickListener(this)
        this.findViewById<MapView>(R.id.map_view_map_box).onDestroy()
    }

    /**
     * The camera eases to the address and refreshes. For off-street results, onComplete then opens
     * the sheet when a positive park id is known, or otherwise runs the tap query at that point,
     * and hides markers. Without ignoreFlag this runs only while interaction is ready; otherwise
     * onComplete never fires.
     */
    override fun onAddressClick(latitude: Double, longitude: Double, isWelraZo: Boolean, welraZoParkId: Int) {
        callback?.onAddressSelected()
        if (isWelraZo) {
            suppressMarkers = true
        }
        animateCameraTo(latitude, longitude, refreshOnEnd = true) {
            if (isWelraZo) {
                if (welraZoParkId > 0) {
                    openWelraZoSession(welraZoParkId)
                } else {
                    onMapClick(toPoint(longitude, latitude))
                }
                setAllMarkersVisible(false)
            }
        }
    }

    /**
     * Merges explicit session-state events with close clicks on the session panel, which map to
     * true. The doOnNext runs for each subscriber on each event, telling the callback the new
     * session stopped.
     */
    override fun observeIsLoading(): Observable<Boolean> {
        return Observable.merge(
            this.newSessionActiveSubject,
            this.findViewById<NewParkingSession>(R.id.map_view_new_parking_session).closeClicks().map { true }
        ).doOnNext { callback?.onNewParkingSessionStopped() }
    }

    /**
     * queryParkingAtCenter returns null only when there is no map. In that case false is emitted
     * at once; otherwise the asynchronous query later emits session data for the centre.
     */
    fun handleNewSessionClosed() {
        if (queryParkingAtCenter { data -> sessionSubject.onNext(NewParkingSessionData(data)) } == null) {
            newSessionActiveSubject.onNext(false)
        }
    }

    /**
     * Listens for location provider changes through mGpsMonitor; unregisterGpsReceiver has to be
     * paired with it. When the presenter reports it is ready or its flag is on, the new-app dialog
     * is shown and the presenter's timer reset.
     */
    fun registerGpsMonitor() {
        context.registerReceiver(
            mGpsMonitor, IntentFilter("android.location.PROVIDERS_CHANGED"), Context.RECEIVER_EXPORTED)
        val presenter = this.mPresenter
        if (presenter.isReady() || presenter.isFlagEnabled()) {
            context.showNewAppDialog(presenter.isFlagEnabled())
            presenter.resetTimer()
        }
    }

    @SuppressLint("MissingPermission")
    fun onLocationPermissionGranted() {
        if (this.isInteractionReady()) {
            this.moveToUserLocation()
        }
    }

    /**
     * Stored coordinates take precedence: a session starts for the polygon at the centre, and the
     * coordinates are removed so this happens once. Otherwise a fix moves the camera only when a
     * map exists and interaction is ready.
     */
    override fun onSuccess(result: LocationEngineResult?) {
        val preferences = ParkingAppPreferences(context)
        if (preferences.hasCoordinates()) {
            this.queryParkingAtCenter { data ->
                this.setInteractionEnabled(false)
                this.sessionSubject.onNext(NewParkingSessionData(data))
                preferences.removeCoordinates()
            }
        } else if (this.mapboxMap != null && this.isInteractionReady() && result != null) {
            val location = result.lastLocation
            if (location != null) {
                this.animateCameraTo(location.latitude, location.longitude, refreshOnEnd = true, ignoreFlag = true)
            }
        }
    }

    /**
     * Dialogs tied to this window are dismissed before the view leaves it.
     */
    override fun onDetachedFromWindow() {
        this.warningDialog?.dismiss()
        this.infoDialog?.dismiss()
        super.onDetachedFromWindow()
    }

    /**
     * Only the first fix moves the camera; later fixes just update lastPoint. An empty update sets
     * lastPoint to null, so the next fix counts as a first one again and moves the camera.
     */
    override fun onLocationUpdated(vararg location: Point, options: (ValueAnimator.() -> Unit)?) {
        if (this.lastPoint != null) {
            this.lastPoint = location.firstOrNull()
            return
        }
        this.lastPoint = location.firstOrNull()
        this.moveToUserLocation()
    }

    /**
     * Queries only the OffStreetParkingTypeId1b layer at the tapped pixel, and onFeatureClicked
     * handles any hit. Returning true marks the click as consumed.
     */
    override fun onMapClick(point: Point): Boolean {
        val map = mapboxMap
        if (map != null) {
            map.queryRenderedFeatures(
                RenderedQueryGeometry(map.pixelForCoordinate(toPoint(point.longitude(), point.latitude()))),
                RenderedQueryOptions(listOf("OffStreetParkingTypeId1b"), null)) { expected ->
                this.onFeatureClicked(expected)
            }
        }
        return true
    }

    /**
     * The first idle after the style loads gives the first marker and pin refresh; later idles are
     * ignored.
     */
    override fun onMapIdle(eventData: MapIdleEventData) {
        if (this.firstIdle) {
            this.refreshMarkers()
            this.firstIdle = false
        }
    }

    /**
     * When the off-street sheet reports state 3 or 4, markers stay hidden during the drag.
     * Otherwise they follow the zoom, with a missing map counting as 0.0. Returning false leaves
     * the gesture free to move the map.
     */
    override fun onMove(detector: MoveGestureDetector): Boolean {
        val welraZoSheet = this.findViewById<VVWelraZoBottomSheetView>(R.id.map_view_new_off_street)
        if (welraZoSheet.currentState() != 4 && welraZoSheet.currentState() != 3) {
            val map = mapboxMap
            setAllMarkersVisible((map?.cameraState?.zoom ?: 0.0) >= ZoomConfig.markersMinZoom)
            return false
        }
        setAllMarkersVisible(false)
        return false
    }

    /**
     * Runs only while the callback reports the view visible. The marker is disabled and shrunk and
     * the pin shows movement until onMoveEnd restores them. The off-street sheet is hidden only in
     * state 3 or 4.
     */
    override fun onMoveBegin(detector: MoveGestureDetector) {
        if (callback?.isVisibleToUser() == true) {
            callback?.onMapMoveStarted()
            this.findViewById<ParkingMarker>(R.id.map_view_parking_marker).setEnabled(false)
            this.findViewById<ParkingMarker>(R.id.map_view_parking_marker).shrink()
            this.findViewById<ParkingInformation>(R.id.map_view_parking_information).setMoving()
            val welraZoSheet = this.findViewById<VVWelraZoBottomSheetView>(R.id.map_view_new_off_street)
            if (welraZoSheet.currentState() != 4 && welraZoSheet.currentState() != 3) {
                return
            }
            welraZoSheet.setVisibility(View.GONE)
        }
    }

    /**
     * The marker stays hidden only when the session panel is open and the off-street sheet is both
     * visible and open. In every other case it is shown again, and the markers and pin are
     * refreshed for the new centre.
     */
    override fun onMoveEnd(detector: MoveGestureDetector) {
        val visibility = if (this.findViewById<NewParkingSession>(R.id.map_view_new_parking_session).isOpen()
            && this.findViewById<VVWelraZoBottomSheetView>(R.id.map_view_new_off_street).getVisibility() == View.VISIBLE
            && this.findViewById<VVWelraZoBottomSheetView>(R.id.map_view_new_off_street).isOpen()) {
            View.GONE
        } else View.VISIBLE
        this.setMarker(visibility)
        this.refreshMarkers()
    }

    /**
     * Stores the visibility as the default that setAllMarkersVisible and markerVisibilityForZoom
     * use, applies it to the pin and refreshes.
     */
    fun setMarker(markerVisibility: Int) {
        this.default = markerVisibility
        this.findViewById<ParkingInformation>(R.id.map_view_parking_information).setVisibility(this.default)
        this.refreshMarkers()
    }

    /**
     * Interaction is enabled only for states that are not initiated. Within initiated states the
     * checks run in order (loading, vehicle selection, error, info message, wheel data), so only
     * the first match is rendered. The off-street detail section at the end runs for every state.
     */
    override fun renderState(viewState: ParkingMapViewState) {
        this.setInteractionEnabled(!viewState.initiated)
        if (viewState.initiated) {
            if (viewState.loading) {
                this.setMarker(if (!this.findViewById<NewParkingSession>(R.id.map_view_new_parking_session).isOpen()) View.VISIBLE else View.GONE)
                this.updateMarkerState(true)
            } else if (viewState.selectVehicle) {
                // A vehicle-selection state asks the callback to pick a vehicle, starting with
                // none.
                this.send(null)
            } else if (viewState.error != null) {
                this.setMarker(View.VISIBLE)
                this.queryParkingAtCenter { item -> updateMarkerState(false, item != null) }
                // The callback gets the first chance to handle the error. Timeouts and server
                // errors go to the callback, and anything else opens a dialog whose dismissal
                // emits false.
                if (!this.handleError(viewState.error)) {
                    val error = viewState.error
                    if (error is ApiTimeoutException) {
                        this.showTimeoutState()
                    } else if (error is ApiServerException) {
                        this.showErrorState()
                    } else {
                        if (this.infoDialog?.isShowing == true) {
                            this.infoDialog?.dismiss()
                        }
                        val dialogBuilder = EstacionarDialogBuilder(this.context)
                        dialogBuilder.setMessage(R.string.warning)
                        dialogBuilder.setMessageView(viewState.error.getErrorMessage(this.context))
                        dialogBuilder.setPrimaryButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
                        dialogBuilder.setDismissListener { newSessionActiveSubject.onNext(false) }
                        this.infoDialog = dialogBuilder.show()
                    }
                }
            } else if (viewState.infoMessage != null) {
                this.setMarker(View.GONE)
                this.queryParkingAtCenter { item -> updateMarkerState(false, item != null) }
                if (this.warningDialog?.isShowing == true) {
                    this.warningDialog?.dismiss()
                }
                this.warningDialog = EstacionarDialogBuilder(this.context)
                    .setMessage(R.string.warning)
                    .setMessageView(viewState.infoMessage)
                    .setNegativeButton(R.string.cancel) { dialog, _ ->
                        this.loadingSubject.onNext(false)
                        // 0 equals View.VISIBLE, so cancelling shows the pin again.
                        this.setMarker(0)
                        dialog.dismiss()
                    }
                    .setSecondaryButton(R.string.continue_str) { dialog, _ ->
                        this.loadingSubject.onNext(true)
                        dialog.dismiss()
                    }
                    .setCancelListener {
                        this.loadingSubject.onNext(false)
                        this.setMarker(0)
                    }
                    .show()
            } else if (viewState.parkingWheel != null
                && (viewState.selectedVehicle != null || viewState.parkingHistoryItem != null)) {
                val state = this.findViewById<VVWelraZoBottomSheetView>(R.id.map_view_new_off_street).currentState()
                // The session panel is filled and shown only while the off-street sheet reports
                // state 5; other sheet states leave this state unrendered.
                if (state != null && state == 5) {
                    this.setMarker(View.GONE)
                    this.queryParkingAtCenter { item -> updateMarkerState(false, item != null) }
                    this.setParkingZone(viewState.parkingWheel.parkingZone)
                    val session = this.findViewById<NewParkingSession>(R.id.map_view_new_parking_session)
                    session.setVehicle(viewState.selectedVehicle)
                    session.setParkingZone(viewState.parkingWheel.parkingZone)
                    session.setSessionData(viewState.parkingHistoryItem, viewState.parkingLocation)
                    session.setWheelData(
                        viewState.parkingWheel.timeWheel,
                        viewState.parkingWheel.parkingPasses,
                        viewState.parkingWheel.zoneDateTime)
                    session.setVisibility(View.VISIBLE)
                }
            }
        } else {
            // A closed parking state can notify the callback; the session panel is then hidden and
            // the marker state refreshed.
            if (viewState.notifyParentOfParkingClosed) {
                callback?.onParkingClosed()
            }
            this.findViewById<NewParkingSession>(R.id.map_view_new_parking_session).setVisibility(View.GONE)
            this.queryParkingAtCenter { item -> updateMarkerState(false, item != null) }
        }
        // Each branch drives the off-street sheet: loading shows its empty state, details fill it,
        // and an error shows the error view.
        if (viewState.isLoadingWelraZoDetail) {
            this.findViewById<VVWelraZoBottomSheetView>(R.id.map_view_new_off_street).showEmptyState()
        } else if (viewState.welraZoDetailUI != null) {
            this.findViewById<VVWelraZoBottomSheetView>(R.id.map_view_new_off_street).showDetails(viewState.welraZoDetailUI)
        } else if (viewState.errorWelraZoDetail != null) {
            this.findViewById<VVWelraZoBottomSheetView>(R.id.map_view_new_off_street).showError()
        }
    }

    /**
     * Eases only when both coordinates are present, interaction is ready or ignoreFlag is set, and
     * ignoreMoveToUserLocation is off. onComplete and the optional refresh run only when the
     * animation ends, not when it is cancelled. Defaults: max zoom, 1000 ms.
     */
    fun animateCameraTo(
        latitude: Double?,
        longitude: Double?,
        maxZoomLevel: Double = this.maxZoomLevel,
        durationMs: Long = 1000L,
        refreshOnEnd: Boolean = false,
        ignoreFlag: Boolean = false,
        onComplete: (() -> Unit)? = null
    ) {
        synchronized(this.isInteractionReady()) {
            if (latitude != null && longitude != null && (this.isInteractionReady() || ignoreFlag)
                && !this.ignoreMoveToUserLocation) {
                if (ignoreFlag) {
                    // Stop any ongoing gesture before the camera is moved programmatically
                    mapboxMap?.getGesturesManager()?.moveGestureDetector?.interrupt()
                }
                this.cameraAnimating = true
                val map = mapboxMap
                if (map != null) {
                    val builder = CameraOptions.Builder()
                    builder.center(toPoint(longitude, latitude))
                    builder.zoom(maxZoomLevel)
                    val options = builder.build()
                    val builder3 = MapAnimationOptions.Builder()
                    builder3.animatorListener(object : Animator.AnimatorListener {
                        override fun onAnimationEnd(animation: Animator) {
                            if (refreshOnEnd) {
                                refreshMarkers()
                            }
                            onComplete?.invoke()
                            cameraAnimating = false
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            cameraAnimating = false
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                        }

                        override fun onAnimationStart(animation: Animator) {
                            cameraAnimating = true
                        }
                    })
                    builder3.duration(durationMs)
                    map.easeTo(options, builder3.build())
                }
            }
            // Cleared after every call, whether or not the camera moved, so the guard skips
            // exactly one call.
            this.ignoreMoveToUserLocation = false
        }
    }

    /**
     * The session panel's maximum height is this view's height minus the theme's action bar size,
     * or 0 when the attribute is missing. For example, 1920 - 168 = 1752 px. Before layout the
     * height is 0.
     */
    fun updateMaxHeight() {
        val typedValue = TypedValue()
        val actionBarHeight = if (this.getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true))
            TypedValue.complexToDimensionPixelSize(typedValue.data, this.getResources().getDisplayMetrics()) else 0
        this.findViewById<NewParkingSession>(R.id.map_view_new_parking_session).setMaxHeight(this.getHeight() - actionBarHeight)
    }

    private fun showErrorState() {
        callback?.onServerError()
    }

    private fun updateAddressBarLocation() {
        val addressBar = this.findViewById<GeocodingAddressBar>(R.id.map_view_geocoding_address_bar)
        // The address bar receives the camera centre, or null when there is no map.
        val location = mapboxMap?.cameraState?.toLocation()
        addressBar.onLocationReceived(location)
    }

    /**
     * Returns null, and never calls onParkingLocation, when there is no map. Otherwise the query
     * runs asynchronously and the returned Cancelable stands for it; handleNewSessionClosed relies
     * on that difference.
     */
    private fun queryParkingAtCenter(onParkingLocation: (ParkingLocation?) -> Unit): Cancelable? {
        val map = mapboxMap
        return if (map != null) {
            map.queryFeaturesAtCenter { expected -> resolveParkingFeature(expected, onParkingLocation) }
        } else null
    }

    private fun hasLocationPermission(): Boolean {
        return this.getContext().hasLocationPermissions()
    }

    /**
     * Read from the presenter's settings on each access, so a settings change applies to the next
     * use.
     */
    private val defaultZoomLevel: Double
        get() = this.mPresenter.getSettingsData().defaultZoomLevel

    private val maxZoomLevel: Double
        get() = this.mPresenter.getSettingsData().maxZoomLevel

    /**
     * Emits vehicle and parking pairs from selectVehicleAndZone.
     */
    override fun observeWelraZo(): Observable<ParkingSessionData> {
        return this.sessionDataSubject
    }

    /**
     * Emits off-street park selections from openWelraZoSession.
     */
    override fun observeSelectedLocation(): Observable<PolygonSelection> {
        return this.welraZoFilterSubject
    }

    /**
     * Shows the loading state on the go-to-location view.
     */
    fun showParkingView() {
        this.findViewById<GoToLocationWithLoadingView>(R.id.map_view_go_to_location).showLoading()
    }

    fun hideParkingView() {
        this.findViewById<GoToLocationWithLoadingView>(R.id.map_view_go_to_location).hideLoading()
    }

    override fun showTimeoutState() {
        callback?.onTimeout()
    }

    fun hideAddressBar() {
        this.findViewById<GeocodingAddressBar>(R.id.map_view_geocoding_address_bar).setVisibility(View.GONE)
    }

    /**
     * True while the new-session panel is open.
     */
    fun isNewSessionActive(): Boolean {
        return this.findViewById<NewParkingSession>(R.id.map_view_new_parking_session).isOpen()
    }

    /**
     * All three must hold: interaction enabled, the callback reporting the view visible, and the
     * session panel closed. With no callback set this is always false.
     */
    fun isInteractionReady(): Boolean {
        return this.interactionEnabled && callback?.isVisibleToUser() == true &&
            !this.findViewById<NewParkingSession>(R.id.map_view_new_parking_session).isOpen()
    }

    override fun onPrimaryAction() {
        callback?.onPrimaryAction()
    }

    fun clearAddress() {
        this.findViewById<GeocodingAddressBar>(R.id.map_view_geocoding_address_bar).resetMode()
    }

    /**
     * Without a callback every error counts as unhandled, so renderState falls through to its own
     * error display.
     */
    override fun handleError(error: Throwable): Boolean {
        return callback?.handleError(error) ?: false
    }

    /**
     * Raw state of the off-street sheet; renderState, onMove and onMoveBegin branch on its numeric
     * values.
     */
    fun getWelraZoState(): Int? {
        return this.findViewById<VVWelraZoBottomSheetView>(R.id.map_view_new_off_street).currentState()
    }

    override fun onSecondaryAction() {
        callback?.onSecondaryAction()
    }

    /**
     * The vehicle choice is handed to the callback.
     */
    override fun send(vehicle: Vehicle?) {
        callback?.selectVehicle(vehicle)
    }

    /**
     * Provider changes that turn location on set up the puck again and register this view again as
     * location consumer; a disable changes nothing here.
     */
    override fun onGpsStatusChanged(enabled: Boolean) {
        if (enabled) {
            this.startLocationTracking()
        }
    }

    override val address: String
        get() = this.findViewById<GeocodingAddressBar>(R.id.map_view_geocoding_address_bar).getAddress()

    @SuppressLint("MissingPermission")
    override fun getLastKnownPosition(): Point? {
        return this.lastPoint
    }

    /**
     * Tracking amounts to setting up the puck and registering this view for location updates.
     */
    fun startLocationTracking() {
        this.setupLocationPuck()
    }

    /**
     * Closing the new-session panel reaches observeIsLoading subscribers as a true event.
     */
    override fun onCloseNewSession() {
        this.newSessionActiveSubject.onNext(true)
    }

    /**
     * Must follow registerGpsMonitor; Android rejects unregistering a receiver that is not
     * registered.
     */
    fun unregisterGpsReceiver() {
        this.getContext().unregisterReceiver(this.mGpsMonitor)
    }

    /**
     * Emits false to observeIsLoading subscribers.
     */
    fun setNewSessionInactive() {
        this.newSessionActiveSubject.onNext(false)
    }

    /**
     * Bearing updates, engine failures and puck animator options are ignored; only positions are
     * used.
     */
    override fun onBearingUpdated(vararg bearing: Double, options: (ValueAnimator.() -> Unit)?) {
    }

    override fun onFailure(exception: Exception) {
    }

    override fun onPuckBearingAnimatorDefaultOptionsUpdated(options: ValueAnimator.() -> Unit) {
    }

    override fun onPuckLocationAnimatorDefaultOptionsUpdated(options: ValueAnimator.() -> Unit) {
    }

    /**
     * Emits a session with the chosen vehicle even when no polygon was found, in which case the
     * location is null. Nothing is emitted without a map.
     */
    fun startParkingWithVehicle(vehicle: Vehicle) {
        this.queryParkingAtCenter { data ->
            sessionSubject.onNext(NewParkingSessionData(data, newVehicle = vehicle))
        }
    }

    /**
     * Emits only when a polygon is found at the centre; otherwise the choice is dropped.
     */
    fun selectVehicleAndZone(vehicle: Vehicle) {
        this.queryParkingAtCenter { data ->
            if (data != null) {
                sessionDataSubject.onNext(ParkingSessionData(data, vehicle))
            }
        }
    }

    fun resetAddressBar() {
        this.findViewById<GeocodingAddressBar>(R.id.map_view_geocoding_address_bar).resetMode()
    }

    /**
     * Until this runs, every callback notification is skipped and isInteractionReady stays false.
     */
    fun setCallback(parkingFragment: ParkingMapView2) {
        this.callback = parkingFragment
    }

    /**
     * Shows the zone in the address bar.
     */
    override fun setParkingZone(parkingZone: ParkingZone) {
        val addressBar = this.findViewById<GeocodingAddressBar>(R.id.map_view_geocoding_address_bar)
        addressBar?.showParkingZone(parkingZone)
    }

    override fun observeVehicleAvailable(): Observable<Boolean> {
        return this.loadingSubject
    }

    /**
     * Each session emission tells the callback a new session started, once per subscriber.
     */
    override fun observeNewParkingSession(): Observable<NewParkingSessionData> {
        return this.sessionSubject.doOnNext { callback?.onNewParkingSessionStarted() }
    }

    /**
     * Shows the zone in the address bar together with the given address text.
     */
    fun updateParkingZone(parkingZone: ParkingZone, address: String?) {
        this.findViewById<GeocodingAddressBar>(R.id.map_view_geocoding_address_bar).showParkingZone(parkingZone, address)
    }

    override fun onRetryClick() {
        // The address bar is looking a picked place up: the go-to-location button shows it loads.
        this.showParkingView()
    }

    /**
     * Clears the loading state that onRetryClick put on the go-to-location view.
     */
    override fun onCloseClick() {
        this.hideParkingView()
    }

    override fun disconnect() {
        // Undoes startLocationTracking: no more fixes reach onLocationUpdated.
        this.findViewById<MapView>(R.id.map_view_map_box).location.getLocationProvider()?.unRegisterLocationConsumer(this)
    }

    // Called by ParkingFragment.

    fun startSessionAtCurrentLocation() {
        // Interaction is turned off before the session is emitted, so the map stays still under
        // the session panel. Nothing happens without a map.
        this.queryParkingAtCenter { data ->
            this.setInteractionEnabled(false)
            this.sessionSubject.onNext(NewParkingSessionData(data))
        }
    }

    fun hideLoading() {
        // Re-enables the marker according to whether a polygon is under the centre; the
        // go-to-location indicator is left alone, which hideLoadingIndicator handles.
        this.queryParkingAtCenter { item -> updateMarkerState(false, item != null) }
    }

    fun setParkingZoneAddress(address: String?, province: String?) {
        // An active session names no zone object: its province and address are shown in its place.
        this.updateParkingZone(ParkingZone(name = address ?: "", zone = province ?: "", operator = ""), address)
    }

    /**
     * Makes the address bar visible and switches it back to search mode.
     */
    fun showSearch() {
        val addressBar = this.findViewById<GeocodingAddressBar>(R.id.map_view_geocoding_address_bar)
        addressBar.setVisibility(View.VISIBLE)
        addressBar.returnToSearchMode()
    }

    /**
     * Public entry point to the same refresh that runs after camera moves.
     */
    fun refreshMap() {
        this.refreshMarkers()
    }

    /**
     * Same as showParkingView: loading shown on the go-to-location view.
     */
    fun showLoadingIndicator() {
        this.showParkingView()
    }

    /**
     * Same as hideParkingView.
     */
    fun hideLoadingIndicator() {
        this.hideParkingView()
    }
}
