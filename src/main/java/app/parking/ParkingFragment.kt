/*
 * Hosts a parking map and a pager of active parking sessions, turning map callbacks, pager events,
 * menu taps and activity results into RxJava subjects that a presenter reads through the observe
 * methods. The presenter answers through renderState. It calls updateMapState to switch between
 * the search view and the session pager, then handleSideEffects to run the permission, rationale
 * and GPS prompts. The factory methods set isUpdating and the pending action, spot or coordinates
 * before any view exists, and restoreMapState replays them once the map reports onMapReady. Views
 * are looked up by id at each use, so the null-safe lookups do nothing once the view is gone.
 */
package app.parking

import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import vehicles2.VehiclesFragment
import jj.ParkingCoordinates
import jj.ParkingHistoryItem as ParkingSessionEntity
import jj.Vehicle as VehicleEntity
import jj.ParkingHistoryItem
import parking.history.ui.HistoryCallback
import parking.history.ui.HistoryPagerAdapter
import app.model.Coordinates
import app.model.ParkingAction
import app.module.AlarmManagerHolder
import app.module.ContextHolder
import app.parkingmap.ui.ParkingMapView2
import ji.TimeSetReceiver
import app.screen.VehicleDetailsFragment
import app.screen.IVehicleDetailsFragment
import app.session.base.BaseFragment
import app.ui.hasLocationPermissions
import app.ui.isLocationEnabled
import app.ui.launchMainAppWithError
import app.ui.openMaps
import app.ui.requestLocationPermissions
import app.vehicle.Vehicle
import com.google.android.gms.location.LocationRequest
import com.jakewharton.rxbinding2.view.clicks
import com.patloew.rxlocation.RxLocation
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.Calendar
import java.util.Date
import mapper.toSpot
import mapper.entityToVehicle
import pt.maksu.vvm.R
import pt.talrezo.authentication.ui.view.MultiStateView
import pt.raldalix.vvestacionar.ui.map.view.parking_map.ParkingMap
import pt.raldalix.vvestacionar.ui.rgpd.operator.OperatorRGPDActivity

/**
 * Acts both as the presenter's view contract and as the map's callback target, so the map's events
 * and the presenter's streams meet in this one class.
 */
class ParkingFragment : BaseFragment<ParkingViewModel2, ParkingViewModel>(), IVehicleDetailsFragment, ParkingViewModel2,
  ParkingMapView2, ViewPager.OnPageChangeListener, HistoryCallback, TimeSetReceiver.Listener {

  companion object {

    /**
     * Passed to VehiclesFragment and also used as the tag of the fragment transaction in
     * deliverPayment.
     */
    private const val DELIVER_FRAGMENT_TAG = "DELIVER_FRAGMENT_TAG"

    /**
     * Plain start with nothing pending, so restoreMapState falls through to hideParkingWheel.
     */
    fun newInstance() = ParkingFragment().apply {
      isUpdating = false
    }

    /**
     * isUpdating is false, so restoreMapState skips the session branch and, for non-null
     * coordinates, emits them on mCoordinatesSubject; null coordinates behave like newInstance.
     */
    fun newInstanceAtLocation(action: ParkingAction, coordinates: ParkingCoordinates?) = ParkingFragment().apply {
      isUpdating = false
      pendingAction = action
      pendingCoordinates = coordinates
    }

    /**
     * isUpdating stays true until onUpdateFinished, which runs via onParkingSessionRendered or
     * showExtendingFinished. Until then hideParkingWheel emits nothing and the refresh menu item
     * stays hidden.
     */
    fun newInstanceForSession(action: ParkingAction, spot: ParkingSessionEntity?) = ParkingFragment().apply {
      isUpdating = true
      pendingAction = action
      pendingSpot = spot
    }

  }

  /**
   * These are PublishSubjects, so a value emitted before the presenter subscribes is not replayed
   * to it.
   */
  private val mRefreshSubject = PublishSubject.create<Boolean>()
  /**
   * Exposed as observeActiveHistoryItem and fed by onItemSelected, onPaymentRequested and a
   * pending START_PARKING action.
   */
  private val mStopParkingUserSubject = PublishSubject.create<ParkingHistoryItem>()
  /**
   * Exposed as observeExtendHistoryItem; it emits a session from the map's render callback, in
   * restoreMapState and updateSessionsFromPicker.
   */
  private val mParkingZoneSubject = PublishSubject.create<ParkingHistoryItem>()
  private val mParkingSessionSubject = PublishSubject.create<ParkingHistoryItem>()
  /**
   * Exposed as observeGpsEnabled; setLoading, hideParkingWheel, onResume after a time change and
   * the refresh menu item emit on it.
   */
  private val mLoadingSubject = PublishSubject.create<Boolean>()
  private val mPermissionSubject = PublishSubject.create<Permission>()
  private val mGpsSubject = PublishSubject.create<Boolean>()
  /**
   * Carries true from showLoading and false from hideLoading; observeEvents maps both values to
   * Unit.
   */
  private val mMenuSubject = PublishSubject.create<Boolean>()
  private val mErrorUpdatesSubject = PublishSubject.create<Unit>()
  private val mCoordinatesSubject = PublishSubject.create<Coordinates>()

  /**
   * Registered in onViewCreated and unregistered in onDestroyView, so each view lifetime has
   * exactly one registration.
   */
  private val timeChangeReceiver = TimeSetReceiver(this)

  /**
   * Set by updateMapState and read by onPrepareOptionsMenu to decide whether the refresh item
   * shows.
   */
  private var hasActiveSessions = false
  private var isUpdating = false

  private var pendingAction: ParkingAction? = null
  private var pendingSpot: ParkingSessionEntity? = null

  private var pendingCoordinates: ParkingCoordinates? = null

  private lateinit var mPermissionsObservable: Observable<Permission>
  private lateinit var mGpsObservable: Observable<Boolean>

  /**
   * Set by onTimeSet and consumed by the next onResume.
   */
  private var wasPaused = false

  /**
   * These three flags are set in handleSideEffects and never reset in this class, so each prompt
   * runs at most once per fragment instance.
   */
  private var isWaitingForPermission = false
  private var showPermissionsDialog = false
  private var showGpsDialog = false

  private val pagerAdapter = HistoryPagerAdapter(this)

  /**
   * A null spot does nothing. Otherwise the fragment is marked as updating before rendering, so
   * loading stays visible until the map reports the session rendered.
   */
  fun updateSessionsFromPicker(spot: ParkingSessionEntity?) {
    spot?.let {
      synchronized(isUpdating) {
        isUpdating = true
        val item = spot
        view?.findViewById<ParkingMap>(R.id.fragment_map_mapview)
          ?.renderParkingSession(item) { mParkingZoneSubject.onNext(item) }
      }
    }
  }

  /**
   * After a clock change the pager's sessions are dropped, and wasPaused makes the next onResume
   * emit false on mLoadingSubject.
   */
  override fun onTimeSet() {
    pagerAdapter.clearSessions()
    wasPaused = true
  }

  /**
   * High-accuracy request shared by the update button and the GPS check in handleSideEffects.
   */
  private val locationRequest = LocationRequest.create()
    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)

  /**
   * Request codes match the launchers in this class: 200 from addVehicle, 300 from
   * openOperatorRgpd, 400 from deliverPayment. Any other code goes to the superclass.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    when (requestCode) {
      // Only an OK result that carries a vehicle starts parking; any other result is ignored.
      200 -> {
        if (resultCode == Activity.RESULT_OK && data != null) {
          data.getParcelableExtra<VehicleEntity>("pt.maksu.vvm.EXTRA_VEHICLE")?.let { vehicle ->
            view?.findViewById<ParkingMap>(R.id.fragment_map_mapview)
              ?.startParkingWithVehicle(vehicle.entityToVehicle())
          }
        }
      }
      // A cancelled operator screen hides the map's loading state instead of starting a session.
      300 -> {
        if (resultCode == Activity.RESULT_OK) {
          view?.findViewById<ParkingMap>(R.id.fragment_map_mapview)?.startSessionAtCurrentLocation()
        } else {
          view?.findViewById<ParkingMap>(R.id.fragment_map_mapview)?.hideLoading()
        }
      }
      // OK with a vehicle selects it. OK without one resets to search. A cancel resets only when
      // no new session is active, and a null lookup result counts as inactive because the check is
      // != true.
      400 -> {
        if (resultCode == Activity.RESULT_OK) {
          data?.getParcelableExtra<VehicleEntity>("pt.maksu.vvm.EXTRA_VEHICLE")?.let { vehicle ->
            view?.findViewById<ParkingMap>(R.id.fragment_map_mapview)
              ?.selectVehicleAndZone(vehicle.entityToVehicle())
          } ?: run {
            view?.findViewById<ParkingMap>(R.id.fragment_map_mapview)?.resetToSearch()
          }
        } else {
          if (view?.findViewById<ParkingMap>(R.id.fragment_map_mapview)?.isNewSessionActive() != true) {
            view?.findViewById<ParkingMap>(R.id.fragment_map_mapview)?.resetToSearch()
          }
        }
      }
      else -> super.onActivityResult(requestCode, resultCode, data)
    }
  }

  /**
   * Merges three sources: a snapshot taken at build time (dropped if the fragment is hidden),
   * explicit emissions from handleSideEffects, and taps on the retry action inside state 1 of the
   * MultiStateView, which re-check permissions on each tap. It needs the inflated view, which is
   * why onCreateView builds it.
   */
  private fun buildPermissionsObservable(view: View): Observable<Permission> {
    val granted = requireContext().hasLocationPermissions()
    return Observable.merge(
      Observable.just(Permission(granted, false))
        .filter { !isFragmentHidden() },
      mPermissionSubject,
      view.findViewById<MultiStateView>(R.id.fragment_map_parking_state)
        .getView(1)!!
        .findViewById<View>(R.id.fragment_map_error_action)
        .clicks()
        .map { Permission(requireContext().hasLocationPermissions(), false) }
    )
  }

  /**
   * The initial value is read when the observable is built, not when it is subscribed; later
   * values come only from mGpsSubject.
   */
  private fun buildGpsObservable(): Observable<Boolean> {
    return Observable.merge(
      Observable.just(requireContext().isLocationEnabled())
        .filter { !isFragmentHidden() }
      , mGpsSubject)
  }

  /**
   * True whenever the pager is not VISIBLE, including when the view is null: null == VISIBLE is
   * false, so the getter returns true.
   */
  val isHiddenFragment: Boolean
    get() = !(view
      ?.findViewById<View>(R.id.fragment_map_vp_previous_parking)
      ?.visibility == View.VISIBLE)

  /**
   * Order of precedence: a pending spot while updating, then pending coordinates, then
   * hideParkingWheel. The pending fields are not cleared here, so each onMapReady replays them.
   */
  fun restoreMapState() {
    view?.findViewById<ViewPager>(R.id.fragment_map_vp_previous_parking)?.let {
      synchronized(it) {
        synchronized(isUpdating) {
          if(isUpdating && pendingSpot != null) {
            when(pendingAction) {
              // Rendering runs first; the session reaches mParkingZoneSubject only when the map
              // invokes the callback.
              ParkingAction.SEE_DETAILS, ParkingAction.EXTEND -> {
                val item = pendingSpot!!
                view?.findViewById<ParkingMap>(R.id.fragment_map_mapview)
                  ?.renderParkingSession(item) { mParkingZoneSubject.onNext(item) }
              }
              ParkingAction.START_PARKING -> {
                mStopParkingUserSubject.onNext(pendingSpot!!)
              }
              else -> {}
            }
          }
          else if(pendingCoordinates != null) {
            // The stored coordinates are converted to doubles before being emitted.
            mCoordinatesSubject.onNext(Coordinates(pendingCoordinates!!.latitude.toDouble(), pendingCoordinates!!.longitude.toDouble()))
          }
          else {
            // Also reached when updating with no spot and no coordinates; hideParkingWheel then
            // emits nothing because isUpdating is true.
            hideParkingWheel()
          }
        }
      }
    }
  }

  /**
   * The flag is not used; rebuilding the menu makes onPrepareOptionsMenu re-evaluate the refresh
   * item.
   */
  override fun setExtending(extending: Boolean) {
    activity?.invalidateOptionsMenu()
  }

  /**
   * Both tasks run on the main thread 50 ms apart, so the height update follows the switch to
   * state 0.
   */
  fun scheduleRefresh() {
    Handler(Looper.getMainLooper()).postDelayed({ view?.findViewById<MultiStateView>(R.id.fragment_map_parking_state)?.setViewState(0) }, 200)
    Handler(Looper.getMainLooper()).postDelayed({ view?.findViewById<ParkingMap>(R.id.fragment_map_mapview)?.updateMaxHeight() }, 250)
  }

  override fun getFragment(): Fragment {
    return this
  }

  /**
   * A fresh component is built on each attach from the given context and its AlarmManager.
   * SOFT_INPUT_ADJUST_NOTHING keeps the window from resizing or panning when the keyboard opens.
   */
  override fun onAttach(context: Context) {
    super.onAttach(context)
    AppComponent.builder()
      .setApiModule(ContextHolder(context))
      .setDataModule(AlarmManagerHolder(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager))
      .build().inject(this)
    requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setToolbarTitle(requireActivity().getString(R.string.toolbar_title_new_parking))
    setBackButtonVisible(false)
    setStatusBarColor(ContextCompat.getColor(requireContext(), R.color.primary))
    activity?.let {
      // Listens only for ACTION_TIME_CHANGED; the matching unregister is in onDestroyView.
      it.registerReceiver(timeChangeReceiver, IntentFilter(Intent.ACTION_TIME_CHANGED), Context.RECEIVER_NOT_EXPORTED)
    }
  }

  /**
   * Wires the map callback, the pager adapter and the update button. It then builds the two
   * lateinit observables, which must exist before observePermission or observeCheckingPermissions
   * are read.
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_parking, container, false).apply {
    findViewById<ParkingMap>(R.id.fragment_map_mapview)?.onLocationPermissionGranted()
    setHasOptionsMenu(true)
    findViewById<ParkingMap>(R.id.fragment_map_mapview).setCallback(this@ParkingFragment)
    findViewById<ViewPager>(R.id.fragment_map_vp_previous_parking).apply {
      adapter = pagerAdapter
      addOnPageChangeListener(this@ParkingFragment)
    }
    pagerAdapter.viewPager = findViewById(R.id.fragment_map_vp_previous_parking)
    findViewById<AppCompatButton>(R.id.fragment_map_update_parking_zones_btn).setOnClickListener {
      requestLocationUpdates(it)
    }

    mPermissionsObservable = buildPermissionsObservable(this)
    mGpsObservable = buildGpsObservable()
  }

  /**
   * The default value makes it emit once per subscriber, and isDarkMode is evaluated at that
   * moment.
   */
  override fun observeInitiated(): Observable<Boolean> {
    return BehaviorSubject.createDefault(Unit)
      .map { isDarkMode() }
  }

  override fun observeRefresh(): PublishSubject<Boolean> {
    return mRefreshSubject
  }

  /**
   * Clicks on the floating button; requireView throws if no view exists yet.
   */
  override fun newInstance(): Observable<Unit> {
    return requireView().findViewById<AppCompatButton>(R.id.fragment_parking_fab).clicks()
      .map { Unit }
  }

  /**
   * Null locations from the map are skipped, and nothing is registered when the view is absent.
   */
  override fun observeLocation(onNewLocation: (Coordinates) -> Unit) {
    view?.findViewById<ParkingMap>(R.id.fragment_map_mapview)?.addListener { it?.let { onNewLocation(it) } }
  }

  override fun observeCoordinates(): Observable<Coordinates> {
    return mCoordinatesSubject
  }

  override fun observeActiveHistoryItem(): Observable<ParkingHistoryItem> {
    return mStopParkingUserSubject
  }

  override fun observeHistoryItem(): Observable<ParkingHistoryItem> {
    return mParkingSessionSubject
  }

  override fun observeExtendHistoryItem(): PublishSubject<ParkingHistoryItem> {
    return mParkingZoneSubject
  }

  /**
   * Returns the location-services stream built in buildGpsObservable.
   */
  override fun observeCheckingPermissions(): Observable<Boolean> {
    return mGpsObservable
  }

  override fun observePermission(): Observable<Permission> {
    return mPermissionsObservable
  }

  override fun observeErrorUpdates(): Observable<Unit> {
    return mErrorUpdatesSubject
  }

  /**
   * Returns the loading subject, mLoadingSubject.
   */
  override fun observeGpsEnabled(): PublishSubject<Boolean> {
    return mLoadingSubject
  }

  fun notifyErrorUpdates() {
    mErrorUpdatesSubject.onNext(Unit)
  }

  override fun onDestroy() {
    pagerAdapter.reset()
    super.onDestroy()
  }

  override fun setLoading(loading: Boolean) {
    synchronized(isUpdating) {
      mLoadingSubject.onNext(loading)
    }
  }

  /**
   * True only when no session update is in progress; onPrepareOptionsMenu uses it.
   */
  override fun isLoading(): Boolean {
    synchronized(isUpdating) {
      return !isUpdating
    }
  }

  override fun showLoading() {
    mMenuSubject.onNext(true)
  }

  override fun hideLoading() {
    mMenuSubject.onNext(false)
  }

  /**
   * Suppressed while a session update is in progress, so the wheel stays until onUpdateFinished.
   */
  override fun hideParkingWheel() {
    synchronized(isUpdating) {
      if(!isUpdating) {
        mLoadingSubject.onNext(false)
      }
    }
  }

  /**
   * The result comes back to onActivityResult as request code 200.
   */
  fun addVehicle() {
    addFragment(VehicleDetailsFragment.newInstance(targeFragment = this, requestCode = 200))
  }

  fun openOperatorRgpd() {
    OperatorRGPDActivity.startForResult(this, 300)
  }

  /**
   * The item is changed in place, so the caller's object also gets the current start time and the
   * new-parking flag.
   */
  override fun onItemSelected(parkingHistoryItem: ParkingHistoryItem) {
    mStopParkingUserSubject.onNext(parkingHistoryItem.apply {
      startTime = Calendar.getInstance()
      isNewParking = true
    })
  }

  /**
   * ViewPager clamps the index, so on page 0 this stays on page 0.
   */
  override fun onExtendClicked() {
    view?.findViewById<ViewPager>(R.id.fragment_map_vp_previous_parking)?.let { it.currentItem = it.currentItem - 1  }
  }

  override fun onStartClicked() {
    view?.findViewById<ViewPager>(R.id.fragment_map_vp_previous_parking)?.let { it.currentItem = it.currentItem + 1  }
  }

  override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
  }

  /**
   * Moves the camera to the selected session and shows its zone and address on the map.
   */
  override fun onPageSelected(position: Int) {
    pagerAdapter.getSession(position).apply {
      view?.findViewById<ParkingMap>(R.id.fragment_map_mapview)
        ?.animateCameraTo(latitude, longitude, ignoreFlag = true)
      view?.findViewById<ParkingMap>(R.id.fragment_map_mapview)
        ?.updateParkingZone(parkingZone, address)
    }
  }

  override fun onPageScrollStateChanged(state: Int) {
  }

  /**
   * Pairs with registerGpsMonitor in onResume, so the GPS receiver is active only while the
   * fragment is resumed.
   */
  override fun onPause() {
    view?.findViewById<ParkingMap>(R.id.fragment_map_mapview)?.unregisterGpsReceiver()
    super.onPause()
  }

  override fun onResume() {
    super.onResume()
    view?.findViewById<ParkingMap>(R.id.fragment_map_mapview)?.registerGpsMonitor()
    if(wasPaused) {
      mLoadingSubject.onNext(false)
      wasPaused = false
    }
  }

  /**
   * Runs on each start, in addition to the call made right after inflation.
   */
  override fun onStart() {
    super.onStart()
    view?.findViewById<ParkingMap>(R.id.fragment_map_mapview)?.onLocationPermissionGranted()
  }

  /**
   * Shows the system resolution dialog if settings are inadequate; the outcome is discarded,
   * unlike the check in handleSideEffects, which feeds mGpsSubject.
   */
  private fun requestLocationUpdates(view: View) {
    RxLocation(requireActivity()).settings().checkAndHandleResolution(locationRequest).subscribe { _, _ ->
    }
  }

  /**
   * A null address is passed on as an empty string.
   */
  override fun onItemRemoved(parkingHistoryItem: ParkingHistoryItem) {
    pagerAdapter.reset()
    requireContext().openMaps(parkingHistoryItem.latitude, parkingHistoryItem.longitude, parkingHistoryItem.address.orEmpty())
  }

  override fun onPaymentRequested(parkingSession: ParkingHistoryItem) {
    mStopParkingUserSubject.onNext(parkingSession)
  }

  override fun onSessionChanged(parkingSession: ParkingHistoryItem) {
    mParkingSessionSubject.onNext(parkingSession)
  }

  /**
   * Search is shown only in the default state, where the session pager is hidden.
   */
  fun showMapSearch() {
    if(view?.findViewById<ViewPager>(R.id.fragment_map_vp_previous_parking)?.visibility != View.VISIBLE) {
      view?.findViewById<ParkingMap>(R.id.fragment_map_mapview)?.showSearch()
    }
  }

  override fun onScreenShown() {
    super.onScreenShown()
    view!!.findViewById<ParkingMap>(R.id.fragment_map_mapview).refreshMap()
  }

  /**
   * setCurrentItem to the page already shown fires no onPageSelected, so page 0 is selected by
   * hand. Example: from page 2 the listener fires on its own; from page 0 only the manual call
   * moves the camera.
   */
  private fun renderActiveParkingSessions(spots: List<ParkingHistoryItem>, date: Date) {
    setToolbarTitle(activity?.getString(R.string.toolbar_title_active_parkings))
    pagerAdapter.updateSessions(spots, date)
    view?.findViewById<AppCompatButton>(R.id.fragment_parking_fab)?.visibility = View.VISIBLE
    view?.findViewById<ViewPager>(R.id.fragment_map_vp_previous_parking)?.let {
      if(it.currentItem == 0) {
        onPageSelected(0)
      }
      it.setCurrentItem(0, false)
      it.visibility = View.VISIBLE
    }
    view?.findViewById<ParkingMap>(R.id.fragment_map_mapview)?.setInteractionEnabled(false)
    view?.findViewById<ParkingMap>(R.id.fragment_map_mapview)?.setMarker(View.GONE)
  }

  /**
   * Reverses renderActiveParkingSessions: pager and button hidden, map interactive, marker shown,
   * address bar reset.
   */
  private fun showDefaultState() {
    setToolbarTitle(activity?.getString(R.string.toolbar_title_new_parking))
    pagerAdapter.clearSessions()
    view?.findViewById<ViewPager>(R.id.fragment_map_vp_previous_parking)?.visibility =
      View.GONE
    view?.findViewById<AppCompatButton>(R.id.fragment_parking_fab)?.visibility =
      View.GONE
    view?.findViewById<ParkingMap>(R.id.fragment_map_mapview)?.resetAddressBar()
    view?.findViewById<ParkingMap>(R.id.fragment_map_mapview)?.setInteractionEnabled(true)
    view?.findViewById<ParkingMap>(R.id.fragment_map_mapview)?.setInteractionEnabled(true)
    view?.findViewById<ParkingMap>(R.id.fragment_map_mapview)?.setMarker(View.VISIBLE)
  }

  /**
   * Example: with sessions present but an update running, isLoading is false and the item stays
   * hidden.
   */
  override fun onPrepareOptionsMenu(menu: Menu) {
    menu
      .findItem(R.id.updateActiveSessions)
      .isVisible = isLoading() && view?.findViewById<ParkingMap>(R.id.fragment_map_mapview)?.isInteractionReady() == true && hasActiveSessions
    super.onPrepareOptionsMenu(menu)
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    activity?.menuInflater?.inflate(R.menu.map_menu, menu)
  }

  /**
   * An active-parking error takes the place of the style update. If handleError does not consume
   * it, false is emitted on the refresh subject.
   */
  override fun renderState(viewState: ParkingViewState) {
    viewState.activeParkingError?.let {
      if(!handleError(it)) {
        mRefreshSubject.onNext(false)
      }
    } ?: run {
        viewState.styleUrl?.let {
        view?.findViewById<ParkingMap>(R.id.fragment_map_mapview)?.setMapStyle(it)
      }
    }
    // The rest runs only while the pager is visible, browsing is not kept and no active-parking
    // refresh is pending.
    if(!isFragmentHidden() && !viewState.keepBrowsing) {
      // 5 is the map's settled off-street state; only then the state is applied
      if(view!!.findViewById<ParkingMap>(R.id.fragment_map_mapview).getWelraZoState() == 5 && !viewState.refreshActiveParking) {
        // A dynamic location takes precedence over the user's own location. With both set, only
        // centerOnLocation runs.
        if(viewState.forceGoToDynamicLocation == null && viewState.forceGoToMyLocation) {
          view?.findViewById<ParkingMap>(R.id.fragment_map_mapview)?.moveToUserLocation()
        }
        if(viewState.forceGoToDynamicLocation != null) {
          // ParkingCoordinates takes its values as strings, so the doubles are converted with
          // toString.
          view?.findViewById<ParkingMap>(R.id.fragment_map_mapview)
            ?.centerOnLocation(ParkingCoordinates(viewState.forceGoToDynamicLocation.latitude.toString(), viewState.forceGoToDynamicLocation.longitude.toString()))
        }
        // Camera moves come first, then the screen state, then the prompts, then any style error.
        updateMapState(viewState)
        handleSideEffects(viewState)
        viewState.errorOnStyleUrl?.let { handleError(it) }
      }
    }
  }

  /**
   * initiatedParkingSession wins even when activeParking has items. serverDate must be non-null
   * whenever activeParking is non-empty.
   */
  private fun updateMapState(state: ParkingViewState) {
    view?.findViewById<ViewPager>(R.id.fragment_map_vp_previous_parking)?.let {
      synchronized(it) {
        if(state.initiatedParkingSession) {
          hasActiveSessions = false
          view?.findViewById<ParkingMap>(R.id.fragment_map_mapview)?.showLoadingIndicator()
          showDefaultState()
        }
        else if(!state.activeParking.isNullOrEmpty()) {
          hasActiveSessions = true
          view?.findViewById<ParkingMap>(R.id.fragment_map_mapview)?.hideLoadingIndicator()
          renderActiveParkingSessions(state.activeParking, state.serverDate!!)
        }
        else {
          view?.findViewById<ParkingMap>(R.id.fragment_map_mapview)?.hideLoadingIndicator()
          showDefaultState()
        }
        // Rebuilds the menu so the refresh item follows the new hasActiveSessions value.
        activity?.invalidateOptionsMenu()
      }
    }
  }

  /**
   * restartApp skips everything else, including extendHistoryItem. Otherwise the else-if chain
   * runs at most one prompt per state.
   */
  private fun handleSideEffects(state: ParkingViewState) {
    if(state.restartApp) {
      activity?.let { it.launchMainAppWithError() }
    }
    else {
      if(!state.askToEnableGps && state.askForPermission && !showGpsDialog) {
        showGpsDialog = true
        requestLocationPermissions()
          .subscribe { permission ->
            val granted = activity?.hasLocationPermissions() ?: false
            // Permissions are checked again after the request. The second flag is true only when
            // they are denied and the platform no longer offers a rationale; a missing activity
            // counts as not granted.
            mPermissionSubject.onNext(Permission(granted, !granted && !permission.shouldShowRequestPermissionRationale))
          }
      }
      else if(!state.askToEnableGps && state.showPermissionsRationale && !showPermissionsDialog) {
        showPermissionsDialog = true
        activity?.let {
          dismissAndShowDialog(R.string.warning, R.string.app_has_no_permissions_gps_permissions) {
            // Opens this app's details page in system settings, started from the activity rather
            // than the fragment, with code 500.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.parse("package:" + context?.packageName)
            activity?.startActivityForResult(intent, 500)
          }
        }
      }
      else if(!state.checkingPermissions && state.permissionsOK && !isWaitingForPermission && !state.askForPermission) {
        isWaitingForPermission = true
        RxLocation(requireActivity()).settings().checkAndHandleResolution(locationRequest).subscribe { enabled, _ ->
          if(context != null) {
            // A null result falls back to the current location setting, then to false; nothing is
            // emitted once the fragment is detached.
            mGpsSubject.onNext(enabled ?: context?.isLocationEnabled() ?: false)
          }
        }
      }
      else if(!state.askToEnableGps && state.checkingGPSStatus && !state.checkingPermissions && state.permissionsOK) {
        view?.findViewById<ParkingMap>(R.id.fragment_map_mapview)?.startLocationTracking()
      }
      // Runs for any prompt branch, or none, as long as restartApp is false.
      state.extendHistoryItem?.let {
        view?.findViewById<ParkingMap>(R.id.fragment_map_mapview)?.renderParkingSessionAndFocus(it)
      }
    }
  }

  fun deliverPayment(vehicle: Vehicle?) {
    // The plate is passed only when a vehicle is given; the result returns as request code 400.
    hideAndAddFragment(VehiclesFragment.newInstance(this, 400, vehicle?.plate, false, DELIVER_FRAGMENT_TAG), DELIVER_FRAGMENT_TAG)
  }

  /**
   * Clears the update flag, so hideParkingWheel works again and isLoading becomes true.
   */
  fun onUpdateFinished() {
    synchronized(isUpdating) {
      isUpdating = false
    }
  }

  /**
   * A generic dialog appears only for errors that handleError does not consume; onDismissListener
   * runs when it is dismissed.
   */
  override fun onError(error: Throwable, onDismissListener: () -> Unit) {
    if(!handleError(error)) {
      showErrorDialog(requireActivity().getString(R.string.warning), getErrorMessage(error), onDismissListener)
    }
  }

  /**
   * The true and false values from showLoading and hideLoading both become Unit.
   */
  override fun observeEvents(): Observable<Unit> {
    return mMenuSubject.map { Unit }
  }

  /**
   * Releases the map and the receiver registered in onViewCreated, so a recreated view registers
   * again cleanly.
   */
  override fun onDestroyView() {
    view?.findViewById<ParkingMap>(R.id.fragment_map_mapview)?.onDestroyMap()
    activity?.unregisterReceiver(timeChangeReceiver)
    super.onDestroyView()
  }

  override fun getLayoutResId(): Int {
    return 200
  }

  override fun getTitle(): String? {
    return null
  }

  fun closeWelraZoSheet() {
    view!!.findViewById<ParkingMap>(R.id.fragment_map_mapview).hideWelraZoSheet()
  }

  /**
   * Closes the sheet and emits false on the loading subject, then consumes the tap.
   */
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when {
      item.itemId == R.id.updateActiveSessions -> {
        view!!.findViewById<ParkingMap>(R.id.fragment_map_mapview).hideWelraZoSheet()
        mLoadingSubject.onNext(false)
       true
      }
      else -> super.onOptionsItemSelected(item)
    }
  }

  /**
   * When the page goes out of view, the default title comes back and the back button is hidden.
   */
  override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    super.setUserVisibleHint(isVisibleToUser)
    if(!isVisibleToUser) {
      setToolbarTitle(requireActivity().getString(R.string.toolbar_title_new_parking))
      setBackButtonVisible(false)
    }
  }

  // ParkingMapView2: what the map reports to its host.

  override fun onMapReady() {
    // Pending state is replayed before a refresh is requested.
    restoreMapState()
    mRefreshSubject.onNext(true)
  }

  /**
   * The end of a map render ends the update that began with isUpdating = true.
   */
  override fun onParkingSessionRendered() = onUpdateFinished()

  override fun onInteractionEnabledChanged(enabled: Boolean) {
    activity?.invalidateOptionsMenu()
  }

  override fun onMapStyleChanged() = scheduleRefresh()

  override fun onAddressSelected() = hideKeyboard()

  /**
   * Requires both the platform's visibility and a shown session pager.
   */
  override fun isVisibleToUser(): Boolean = isVisible && !isFragmentHidden()

  override fun onMapMoveStarted() = showMapSearch()

  override fun onWelraZoAction() = closeWelraZoSheet()

  override fun onNewParkingSessionStarted() = showLoading()

  override fun onNewParkingSessionStopped() = hideLoading()

  /**
   * A closed parking only emits false on the refresh subject.
   */
  override fun onParkingClosed() = mRefreshSubject.onNext(false)

  /**
   * A server error and a timeout, below, both produce the same error-updates event.
   */
  override fun onServerError() = notifyErrorUpdates()

  override fun onTimeout() = notifyErrorUpdates()

  /**
   * Code 300 routes the result back through onActivityResult.
   */
  override fun onPrimaryAction() = openOperatorRgpd()

  override fun onSecondaryAction() = addVehicle()

  /**
   * Each vehicle path below ends in deliverPayment; showVehicleSelection passes no vehicle.
   */
  override fun selectVehicle(vehicle: Vehicle?) = deliverPayment(vehicle)

  override fun showVehicleSelection() = deliverPayment(null)

  override fun showSelectedVehicle(selectedVehicle: Vehicle?) = selectVehicle(selectedVehicle)

  /**
   * Routed through showLoading, so mMenuSubject emits true.
   */
  override fun showNewParkingSession() = onNewParkingSessionStarted()

  override fun hideWelraZoDetail() = closeWelraZoSheet()

  /**
   * Same path as onServerError, ending in mErrorUpdatesSubject.
   */
  override fun showError() = onServerError()

  override fun showParkingClosed() = onParkingClosed()

  override fun showExtendingFinished() = onUpdateFinished()

  // The map opens its off-street sheet and info message itself; the host has nothing to add.
  override fun showWelraZoDetail() {}

  override fun showInfoMessage() {}
}
