/*
 * Drives the parking screen as a Mosby MVI presenter: each view intent is mapped to one or more
 * ParkingViewPartialState values, and reduce folds them into a single ParkingViewState that the
 * view renders. Data flows from the intents through small private builders, several of which
 * prepend a "checking" or "loading" state with startWith. Parking sessions come from
 * ParkingInteractor and the map style from SessionInteractor. All streams are merged, shared and
 * scanned from initialState, so reduce's accumulator is the only state kept between events.
 * Results are delivered on the Android main thread.
 */
package app.parking

import app.model.Coordinates
import app.parking3.ParkingInteractor
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import app.parking.ParkingFilter
import jj.ParkingHistoryItem
import app.parking.ParkingType
import app.parking.data.ParkingType2
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import parkinghistory.ParkingHistoryFilterUi
import session.SessionInteractor

class ParkingViewModel(
    private val parkingInteractor: ParkingInteractor,
    private val sessionInteractor: SessionInteractor
) : MviBasePresenter<ParkingViewModel2, ParkingViewState>() {

    /**
     * Seed for scan in bindIntents; each binding starts from the default ParkingViewState and
     * builds on it one partial state at a time.
     */
    private val initialState = ParkingViewState()

    /**
     * Emits CheckingGPSStatus first, then Refresh when GPS is enabled or Cancel when it is not;
     * for example, enabled=false gives CheckingGPSStatus then Cancel, which reduce turns into
     * askToEnableGps=true.
     */
    private fun checkGpsStatus(enabled: Boolean): Observable<ParkingViewPartialState> {
        // The emitter is typed Any, so ofType narrows the items back to ParkingViewPartialState
        // before startWith adds the leading state.
        return Observable.create<Any> { emitter ->
            if (enabled) {
                emitter.onNext(ParkingViewPartialState.Refresh)
            } else {
                emitter.onNext(ParkingViewPartialState.Cancel)
            }
        }
        .ofType(ParkingViewPartialState::class.java)
        .startWith(ParkingViewPartialState.CheckingGPSStatus)
    }

    /**
     * Maps the permission result to one of three states after CheckingPermissions: granted gives
     * Idle, denied with a rationale gives Retry, and denied without one gives Loading, which
     * reduce turns into askForPermission=true.
     */
    private fun checkPermissions(permissionGranted: Boolean, showRationale: Boolean): Observable<ParkingViewPartialState> {
        return Observable.create<Any> { emitter ->
            if (permissionGranted) {
                emitter.onNext(ParkingViewPartialState.Idle)
            } else {
                if (showRationale) {
                    emitter.onNext(ParkingViewPartialState.Retry)
                } else {
                    emitter.onNext(ParkingViewPartialState.Loading)
                }
            }
        }
        .ofType(ParkingViewPartialState::class.java)
        .startWith(ParkingViewPartialState.CheckingPermissions)
    }

    private fun continueBrowsing(): Observable<ParkingViewPartialState> {
        return Observable.just(ParkingViewPartialState.ContinueBrowsing)
    }

    /**
     * The coordinates end up in forceGoToDynamicLocation, so the map targets them instead of the
     * user's own position.
     */
    private fun dynamicLink(coordinates: Coordinates): Observable<ParkingViewPartialState> {
        return Observable.just(ParkingViewPartialState.ShowMapDynamicLink(coordinates))
    }

    private fun showMap(): Observable<ParkingViewPartialState> {
        return Observable.just(ParkingViewPartialState.ShowMap)
    }

    /**
     * Carries the edited item to reduce, which swaps it into activeParking by matching id.
     */
    private fun historySession(historyItem: ParkingHistoryItem): Observable<ParkingViewPartialState> {
        return Observable.just(ParkingViewPartialState.UpdateParkingSession(historyItem))
    }

    /**
     * reduce stores the item in extendHistoryItem and clears activeParking and serverDate.
     */
    private fun mapSession(historyItem: ParkingHistoryItem): Observable<ParkingViewPartialState> {
        return Observable.just(ParkingViewPartialState.ExtendParkingSession(historyItem))
            .ofType(ParkingViewPartialState::class.java)
            .onErrorReturn { ParkingViewPartialState.ShowMap }
    }

    /**
     * Emits LoadingParkingResults(forceGoToPosition) first, then ParkingResults built from the
     * interactor's activeParking and serverDate. Because onErrorReturn comes last, a failed load
     * becomes ParkingResultsError and does not end the merged stream in bindIntents.
     */
    private fun loadParkingResults(forceGoToPosition: Boolean, filter: ParkingFilter): Observable<ParkingViewPartialState> {
        return parkingInteractor
            .getParkingSessions2(filter)
            .flatMapObservable { Observable.just(ParkingViewPartialState.ParkingResults(it.activeParking, it.serverDate)) }
            .ofType(ParkingViewPartialState::class.java)
            .startWith(ParkingViewPartialState.LoadingParkingResults(forceGoToPosition))
            .onErrorReturn { ParkingViewPartialState.ParkingResultsError(it) }
    }

    /**
     * Chooses the map style URL from the login data. The dark URL is used only when dark mode is
     * asked for and darkMapBoxUrl is non-null; otherwise it is mapBoxUrl. If mapBoxUrl is null,
     * the !! throws inside map, and onErrorReturn turns that into MapDataError.
     */
    private fun loadMapData(inDarkMode: Boolean): Observable<ParkingViewPartialState> {
        return sessionInteractor
            .loginData
            .map { customer ->
                // The dark style is used only when one is available
                if (inDarkMode && customer.darkMapBoxUrl != null) {
                    customer.darkMapBoxUrl!!
                } else {
                    customer.mapBoxUrl!!
                }
            }
            .flatMapObservable { Observable.just(ParkingViewPartialState.MapData(it)) }
            .ofType(ParkingViewPartialState::class.java)
            .onErrorReturn { ParkingViewPartialState.MapDataError(it) }
    }

    /**
     * reduce stores the flag and also clears keepBrowsing and extendHistoryItem.
     */
    private fun initiateSession(initiated: Boolean): Observable<ParkingViewPartialState> {
        return Observable.just(ParkingViewPartialState.InitiatedParkingSession(initiated))
    }

    /**
     * Passes on whatever the location updates emit, filtered to partial states, and appends Stop
     * once that stream completes; reduce turns Stop into restartApp=true.
     */
    private fun startLocationUpdates(): Observable<ParkingViewPartialState> {
        return sessionInteractor.startLocationUpdates()
            .concatWith(Observable.just(ParkingViewPartialState.Stop))
            .ofType(ParkingViewPartialState::class.java)
    }

    /**
     * Each intent is flatMapped into its partial-state stream. The twelve streams are merged and
     * shared, scanned through reduce starting from initialState, and observed on the main thread
     * before subscribeViewState hands each state to renderState.
     */
    override fun bindIntents() {
        // observe
        val refreshStream: Observable<ParkingViewPartialState> =
            intent(ParkingViewModel2::observeRefresh)
                .flatMap { loadParkingResults(it, ParkingHistoryFilterUi(null, null, null, true, parkingHistoryId = null)) }

        val extendStream: Observable<ParkingViewPartialState> =
            intent(ParkingViewModel2::observeExtendHistoryItem)
                .flatMap {
                    // Reloads sessions narrowed to the history item's plate, start time, active
                    // flag and id. The item's id goes into parkingHistoryId so the load is tied to
                    // that entry.
                    loadParkingResults(
                        forceGoToPosition = false,
                        filter = ParkingHistoryFilterUi(
                            vehiclePlate = it.licensePlate,
                            fromDate = it.startTime.time,
                            activeSessions = it.isActive,
                            parkingType = if (it.type == ParkingType2.SHORT_DURATION) {
                                // Only ParkingType2.SHORT_DURATION maps to the short-duration
                                // type; every other value is sent as PARKING_PASSES.
                                ParkingType.SHORT_DURATION
                            } else {
                                ParkingType.PARKING_PASSES
                            },
                            parkingHistoryId = it.id
                        )
                    )
                }

        val historyStream: Observable<ParkingViewPartialState> =
            intent(ParkingViewModel2::observeHistoryItem)
                .flatMap { historySession(it) }

        val mapSessionStream: Observable<ParkingViewPartialState> =
            intent(ParkingViewModel2::observeActiveHistoryItem)
                .flatMap { mapSession(it) }

        val mapDataStream: Observable<ParkingViewPartialState> =
            intent(ParkingViewModel2::observeInitiated)
                .flatMap { loadMapData(it) }

        val showMapStream: Observable<ParkingViewPartialState> =
            intent(ParkingViewModel2::observeErrorUpdates)
                .flatMap { showMap() }

        val permissionsStream: Observable<ParkingViewPartialState> =
            intent(ParkingViewModel2::observePermission)
                .flatMap { checkPermissions(it.permissionGranted, it.showRationale) }

        val gpsStatusStream: Observable<ParkingViewPartialState> =
            intent(ParkingViewModel2::observeCheckingPermissions)
                .flatMap { checkGpsStatus(it) }

        val locationStream: Observable<ParkingViewPartialState> =
            intent(ParkingViewModel2::newInstance)
                .flatMap { startLocationUpdates() }

        val continueStream: Observable<ParkingViewPartialState> =
            intent(ParkingViewModel2::observeEvents)
                .flatMap { continueBrowsing() }

        val initiateStream: Observable<ParkingViewPartialState> =
            intent(ParkingViewModel2::observeGpsEnabled)
                .flatMap { initiateSession(it) }

        val dynamicLinkStream: Observable<ParkingViewPartialState> =
            intent(ParkingViewModel2::observeCoordinates)
                .flatMap { dynamicLink(it) }

        // merge
        val states: Observable<ParkingViewState> = Observable.merge(listOf(
            refreshStream, extendStream, mapSessionStream, historyStream, mapDataStream, showMapStream,
            permissionsStream, gpsStatusStream, locationStream, continueStream, initiateStream, dynamicLinkStream
        ))
            .share()
            .scan(initialState, this::reduce)
            .observeOn(AndroidSchedulers.mainThread())

        // subscribe
        subscribeViewState(states, ParkingViewModel2::renderState)
    }

    /**
     * Every branch except ContinueBrowsing sets keepBrowsing back to false, so browsing lasts only
     * until the next event. Any partial state without a branch makes reduce throw, and that error
     * reaches the scan in bindIntents.
     */
    private fun reduce(state: ParkingViewState, event: ParkingViewPartialState): ParkingViewState {
        when (event) {
            is ParkingViewPartialState.InitiatedParkingSession -> {
                // Starting a session also drops any pending extend target.
                return state.copy(initiatedParkingSession = event.initiated, keepBrowsing = false, extendHistoryItem = null)
            }

            is ParkingViewPartialState.ContinueBrowsing -> {
                return state.copy(keepBrowsing = true)
            }

            is ParkingViewPartialState.ShowMap -> {
                // Resets the screen to the user's own location and clears the session data and the
                // extend target.
                return state.copy(keepBrowsing = false, initiatedParkingSession = false, forceGoToMyLocation = true,
                    activeParking = null, serverDate = null, extendHistoryItem = null)
            }

            is ParkingViewPartialState.ShowMapDynamicLink -> {
                // Works like ShowMap, but centres on the link's coordinates instead of the user's
                // location.
                return state.copy(keepBrowsing = false, initiatedParkingSession = false, forceGoToMyLocation = false,
                    forceGoToDynamicLocation = event.coordinates,
                    activeParking = null, serverDate = null, extendHistoryItem = null)
            }

            is ParkingViewPartialState.CheckingPermissions -> {
                // The permission branches keep four flags in step: CheckingPermissions clears all
                // of them and sets checkingPermissions. Idle, Loading and Retry then set exactly
                // one of permissionsOK, askForPermission or showPermissionsRationale.
                return state.copy(keepBrowsing = false, forceGoToMyLocation = false,
                    showPermissionsRationale = false, askForPermission = false, permissionsOK = false, checkingPermissions = true)
            }

            is ParkingViewPartialState.Idle -> {
                return state.copy(keepBrowsing = false, forceGoToMyLocation = false,
                    showPermissionsRationale = false, askForPermission = false, permissionsOK = true, checkingPermissions = false)
            }

            is ParkingViewPartialState.Loading -> {
                return state.copy(keepBrowsing = false, forceGoToMyLocation = false,
                    showPermissionsRationale = false, askForPermission = true, permissionsOK = false, checkingPermissions = false)
            }

            is ParkingViewPartialState.Retry -> {
                return state.copy(keepBrowsing = false, forceGoToMyLocation = false,
                    showPermissionsRationale = true, askForPermission = false, permissionsOK = false, checkingPermissions = false)
            }

            is ParkingViewPartialState.CheckingGPSStatus -> {
                // The GPS branches use the same pattern: CheckingGPSStatus sets checkingGPSStatus,
                // Refresh clears both flags, and Cancel sets askToEnableGps.
                return state.copy(keepBrowsing = false, forceGoToMyLocation = false,
                        checkingGPSStatus = true, askToEnableGps = false)
            }

            is ParkingViewPartialState.Refresh -> {
                return state.copy(keepBrowsing = false, forceGoToMyLocation = false,
                        checkingGPSStatus = false, askToEnableGps = false)
            }

            is ParkingViewPartialState.Cancel -> {
                return state.copy(keepBrowsing = false, forceGoToMyLocation = false,
                        checkingGPSStatus = false, askToEnableGps = true)
            }

            is ParkingViewPartialState.LoadingParkingResults -> {
                // refreshActiveParking stays true until a ParkingResults or ParkingResultsError
                // branch clears it.
                return state.copy(keepBrowsing = false, forceGoToMyLocation = event.forceGoToPosition,
                    refreshActiveParking = true, extendHistoryItem = null)
            }

            is ParkingViewPartialState.ParkingResults -> {
                // While a session is being initiated, the loaded sessions are dropped: only the
                // loading flags are cleared, and activeParking and serverDate keep their earlier
                // values.
                return if (state.initiatedParkingSession) {
                    state.copy(keepBrowsing = false, forceGoToMyLocation = false,
                        refreshActiveParking = false, extendHistoryItem = null)
                } else {
                    state.copy(keepBrowsing = false,
                        forceGoToMyLocation = false,
                        refreshActiveParking = false,
                        activeParking = event.activeParking,
                        serverDate = event.serverDate,
                        activeParkingError = null,
                        extendHistoryItem = null)
                }
            }

            is ParkingViewPartialState.ParkingResultsError -> {
                // An error likewise leaves the data untouched during initiation. Otherwise it
                // clears activeParking and serverDate and stores the error, which a later
                // successful ParkingResults resets to null.
                return if (state.initiatedParkingSession) {
                    state.copy(keepBrowsing = false,
                        forceGoToMyLocation = false,
                        refreshActiveParking = false,
                        extendHistoryItem = null)
                } else {
                    state.copy(keepBrowsing = false,
                        forceGoToMyLocation = false,
                        refreshActiveParking = false,
                        activeParking = null,
                        serverDate = null,
                        activeParkingError = event.error)
                }
            }

            is ParkingViewPartialState.Stop -> {
                // Set when the location update stream completes, as arranged in
                // startLocationUpdates.
                return state.copy(keepBrowsing = false, restartApp = true)
            }

            is ParkingViewPartialState.MapData -> {
                // A new style URL leaves errorOnStyleUrl as it was; only MapDataError writes it.
                return state.copy(keepBrowsing = false, forceGoToMyLocation = false, styleUrl = event.styleUrl)
            }

            is ParkingViewPartialState.MapDataError -> {
                return state.copy(keepBrowsing = false, forceGoToMyLocation = false,
                        styleUrl = null, errorOnStyleUrl = event.error)
            }

            is ParkingViewPartialState.ExtendParkingSession -> {
                // Clearing activeParking here means a later ParkingResults must refill the list.
                return state.copy(
                    keepBrowsing = false,
                    forceGoToMyLocation = false,
                    activeParking = null,
                    serverDate = null,
                    extendHistoryItem = event.historyItem)
            }

            is ParkingViewPartialState.UpdateParkingSession -> {
                // Works on a copy of the list. A null list stays null, and when no id matches, the
                // copy keeps the same entries; for example, ids [1, 2, 3] with an item of id 2
                // replaces the entry at index 1.
                val updatedList = state.activeParking
                    ?.toMutableList()
                    ?.apply {
                        val index = indexOfFirst { it.id == event.historyItem.id }
                        if (index >= 0) set(index, event.historyItem)
                    }
                return state.copy(keepBrowsing = false, activeParking = updatedList)
            }

            else -> throw IllegalStateException("Don't know how to reduce this change: $event")
        }
    }
}
