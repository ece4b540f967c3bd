/*
 * Turns view intents into one stream of ParkingMapViewState for an MVI view. bindIntents maps each
 * of the five view observables to ParkingMapResult streams, merges them, and folds them with
 * reduce starting from initialState, rendering on the Android main thread. Loading results go out
 * through startWith before the repository or view-model result, and errors become result values,
 * so one failure does not end the merged stream. The public helpers outside the stream read remote
 * config, the upgrade reminder preferences and the stored map filter directly.
 */
package app.parkingmap.ui

import android.content.Context
import app.config2.RemoteConfigAccess
import app.errorstate.ErrorStateException
import app.hawk.model.HawkMapFilter
import app.model.AppSettings
import app.model.Coordinates
import app.model.NewParkingSessionData
import app.model.ParkingLocation
import app.welrazo.WelraZoViewModel
import app.prefs.UpgradePromptPreferences
import app.vehicle.Vehicle
import jj.ParkingHistoryItem
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import mapper.toTrip
import parking2.ParkingSessionRepository
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import ui.SharedPreferencesStorage

class ParkingMapPresenter(
    private val context: Context,
    private val newParkingSessionsInteractor: ParkingSessionRepository,
    private val welraZoInteractor: WelraZoViewModel,
    private val settingsInteractor: RemoteConfigAccess,

) : MviBasePresenter<ParkingMapView, ParkingMapViewState>() {

    /**
     * Seed for scan, and so also the first state rendered, since scan emits its seed before any
     * result arrives.
     */
    private val initialState = ParkingMapViewState()
    /**
     * Fetched once, on the first getSettingsData call, then cached; isReady and isFlagEnabled call
     * getRemoteConfig each time, so they can see newer values than this snapshot.
     */
    private val settingsSnapshot by lazy { settingsInteractor.getRemoteConfig() }
    /**
     * Holds the upgrade reminder timing: resetTimer records a prompt and isReady asks whether
     * another one is due.
     */
    private val reminderHelper = UpgradePromptPreferences(context)

    /**
     * Called by the Mosby base when the view attaches; a result reaches renderState only if its
     * intent is merged here.
     */
    override fun bindIntents() {

        // flatMap, not switchMap, so overlapping requests all run and their results reach the
        // reducer in arrival order, possibly interleaved.
        val newParkingSessionLoading = intent(ParkingMapView::observeNewParkingSession)
            .flatMap { loadNewParkingSession(it) }

        // The Boolean becomes notifyParent on CloseNewParkingSession, which reduce answers by
        // rebuilding the state from defaults.
        val closeNewParkingSession: Observable<ParkingMapResult> = intent(ParkingMapView::observeIsLoading).flatMap { emitSessionStateValue(it) }

        val welraZoOperation = intent(ParkingMapView::observeWelraZo)
            .flatMap { loadWheelWithLoading(it.parkingLocation, it.vehicle) }

        // true emits InfoMessageDismiss; false closes the session with notifyParent set to false.
        val vehicleAvailable = intent(ParkingMapView::observeVehicleAvailable)
            .flatMap { toggleInfoMessage(it) }

        val welraZoDetailLoading = intent(ParkingMapView::observeSelectedLocation)
            .flatMap { loadWelraZoParking(it.polygonId, it.coordinates) }

        // Combining all intents
        val allIntents = Observable.merge(
            listOf(
                newParkingSessionLoading,
                closeNewParkingSession,
                welraZoOperation,
                vehicleAvailable,
                welraZoDetailLoading
            )
        ).share()

        // Subscribing to state changes
        val stateObservable = allIntents.scan(initialState, this::reduce)
            .observeOn(AndroidSchedulers.mainThread())
        // scan reduces on whatever thread a result arrives on; observeOn moves only the emitted
        // states to the main thread before renderState sees them.
        subscribeViewState(stateObservable, ParkingMapView::renderState)

    }

    private fun toggleInfoMessage(hasShowedInfoMessage: Boolean): Observable<ParkingMapResult> {
        return if (hasShowedInfoMessage){
            Observable.just(ParkingMapResult.InfoMessageDismiss)
        }else{
            Observable.just(ParkingMapResult.CloseNewParkingSession(false))
        }
    }

    /**
     * historyItem stays at its null default in getParkingWheel, so this yields
     * NewParkingSessionLoading followed by a preparing success or error.
     */
    private fun loadWheelWithLoading(parkingLocation: ParkingLocation, selectedVehicle: Vehicle): Observable<ParkingMapResult> {
        return getParkingWheel(selectedVehicle, parkingLocation)
            .startWith(ParkingMapResult.NewParkingSessionLoading)
    }

    /**
     * toTrip converts the detail before it reaches the state; ofType only widens the element type
     * to ParkingMapResult.
     */
    private fun loadWelraZoParking(polygonId: Int, coordinates: Coordinates): Observable<ParkingMapResult> {
        // ResetParkingMap goes out first to mark the detail as loading and clear the previous one.
        // onErrorReturn sits after startWith, so a failed lookup becomes ErrorWelraZoDetail
        // instead of ending the merged stream.
        return welraZoInteractor.getWelraZoDetail(polygonId, coordinates)
            .flatMapObservable { Observable.just(ParkingMapResult.SuccessWelraZoDetail(it.toTrip())) }
            .ofType(ParkingMapResult::class.java)
            .startWith(ParkingMapResult.ResetParkingMap)
            .onErrorReturn { ParkingMapResult.ErrorWelraZoDetail(it) }
    }

    /**
     * Emits LoadingParkingMap, then either a success built from the resolved data or one error
     * result; onErrorResumeNext sits after startWith, so the loading result has already gone out
     * when an error is mapped.
     */
    private fun loadNewParkingSession(newParkingSessionData: NewParkingSessionData): Observable<ParkingMapResult> {
        return newParkingSessionsInteractor.resolveNewParking(newParkingSessionData)
            .flatMapObservable {
                Observable.just(
                    ParkingMapResult.PreparingNewParkingSessionSuccess(
                        it.parkingWheel,
                        it.parkingLocation,
                        it.historyItem,
                        it.selectedVehicle
                    )
                )
            }
            .ofType(ParkingMapResult::class.java)
            .startWith(ParkingMapResult.LoadingParkingMap).onErrorResumeNext { error: Throwable ->

                when (error) {

                    is api.error.ApiUnknownException -> {
                        // This exception is not reported as an error: reduce turns
                        // ParkingInitiated into loading false with selectVehicle true.
                        Observable.just(
                            ParkingMapResult.ParkingInitiated
                        )
                    }

                    is ErrorStateException,
                    is api.error.ApiUnauthorizedException,
                    is api.error.ApiServerException,
                    is api.error.ApiTimeoutException -> {
                        // These errors keep the requested location and history item from the input
                        // so the error state can still show them; the vehicle is left null.
                        Observable.just(
                            ParkingMapResult.PreparingNewParkingSessionError(
                                error,
                                null,
                                newParkingSessionData.parkingLocation,
                                newParkingSessionData.historyItem
                            )
                        )
                    }

                    else -> {
                        // Any other error carries no context, so reduce sets parkingLocation and
                        // selectedVehicle to null.
                        Observable.just(
                            ParkingMapResult.PreparingNewParkingSessionError(error, null, null, null)
                        )
                    }

                }

            }
    }

    /**
     * Stores a HawkMapFilter built from b; hasPermission reads its isParkingFilter back from the
     * same storage.
     */
    fun sendEvent(b: Boolean, context: Context) {
        SharedPreferencesStorage.setMapFilter(HawkMapFilter(b), context)
    }

    /**
     * All three must hold; && short-circuits, so the reminder preferences are read only when both
     * config flags are true. Example: shouldUpgrade true and isUpgradeHourlyWindow false gives
     * false without asking reminderHelper.
     */
    fun isReady(): Boolean {
        val settingsData = settingsInteractor.getRemoteConfig()

        // The upgrade is suggested only when both config flags allow it and the reminder is due
        val shouldSuggestUpgrade = settingsData.shouldUpgrade &&
                                          settingsData.isUpgradeHourlyWindow &&
                                          reminderHelper.shouldPromptUpgrade()

        return shouldSuggestUpgrade
    }

    private fun getParkingWheel(
        selectedVehicle: Vehicle,
        parkingLocation: ParkingLocation? = null,
        historyItem: ParkingHistoryItem? = null,
    ): Observable<ParkingMapResult> {

        return newParkingSessionsInteractor.getParkingForSession(selectedVehicle, parkingLocation, historyItem)
            .flatMapObservable {

                // isActive == false treats a null isActive like an active item, sending it to the
                // preparing branch.
                if (historyItem != null && historyItem.isActive == false) {
                    Observable.just(
                        ParkingMapResult.ExtendingParkingSessionSuccess(
                            it.parkingWheel,
                            historyItem,
                            selectedVehicle
                        )
                    )
                } else {

                    // Keep the requested location, taking the polygon id from the returned location
                    val parkingLocationCopy = it.parkingLocation?.polygonId?.let { polygonId ->
                        parkingLocation?.copy(polygonId = polygonId)
                    } ?: parkingLocation

                    // Example: requested location with polygonId 3, returned polygonId 7 gives a
                    // copy with 7; if the returned location or its polygonId is null, the
                    // requested location is kept unchanged, and a null request stays null.
                    Observable.just(
                        ParkingMapResult.PreparingNewParkingSessionSuccess(
                            it.parkingWheel,
                            parkingLocationCopy,
                            null,
                            selectedVehicle
                        )
                    )

                }

            }.ofType(ParkingMapResult::class.java)
            .onErrorReturn {
                // Errors keep every input so the state still shows what was requested; unlike
                // loadNewParkingSession, no loading result is prepended here, since
                // loadWheelWithLoading adds it.
                ParkingMapResult.PreparingNewParkingSessionError(
                    it,
                    selectedVehicle,
                    parkingLocation,
                    historyItem
                )
            }
    }

    private fun emitSessionStateValue(notifyParent: Boolean): Observable<ParkingMapResult> {
        return Observable.just(ParkingMapResult.CloseNewParkingSession(notifyParent))
    }

    /**
     * Each branch copies the previous state and overwrites only its named fields, except
     * CloseNewParkingSession, which starts from a fresh ParkingMapViewState and so resets
     * hasShowedInfoMessage and the detail fields to constructor defaults. infoMessage is taken
     * from the wheel only until InfoMessageDismiss sets hasShowedInfoMessage. A result type with
     * no branch throws, which ends the state stream.
     */
    private fun reduce(state: ParkingMapViewState, result: ParkingMapResult): ParkingMapViewState {
        return when (result) {

            is ParkingMapResult.LoadingParkingMap -> state.copy(
                loading = true,
                error = null,
                parkingLocation = null,
                initiated = true,
                notifyParentOfParkingClosed = false,
                selectVehicle = false,
            )

            is ParkingMapResult.PreparingNewParkingSessionSuccess -> state.copy(
                loading = false,
                error = null,
                parkingWheel = result.parkingWheel,
                selectedVehicle = result.selectedVehicle,
                parkingHistoryItem = result.historyItem,
                parkingLocation = result.parkingLocation,
                extending = false,
                infoMessage = if (!state.hasShowedInfoMessage) result.parkingWheel?.infoMessage else null,
            )

            is ParkingMapResult.PreparingNewParkingSessionError -> state.copy(
                loading = false,
                error = result.error,
                parkingWheel = null,
                selectedVehicle = result.selectedVehicle,
                parkingLocation = result.parkingLocation,
            )

            is ParkingMapResult.ExtendingParkingSessionSuccess -> state.copy(
                loading = false,
                error = null,
                parkingWheel = result.parkingWheel,
                selectedVehicle = result.selectedVehicle,
                parkingLocation = null,
                extending = true,
            )

            is ParkingMapResult.ParkingInitiated -> state.copy(
                loading = false,
                selectVehicle = true,
            )

            is ParkingMapResult.CloseNewParkingSession -> ParkingMapViewState(
                notifyParentOfParkingClosed = result.notifyParent,
                loading = false,
                initiated = false,
            )

            // Same as LoadingParkingMap except that notifyParentOfParkingClosed is left as it was.
            ParkingMapResult.NewParkingSessionLoading -> state.copy(
                loading = true,
                error = null,
                parkingLocation = null,
                initiated = true,
                selectVehicle = false,
            )

            is ParkingMapResult.SuccessWelraZoDetail -> state.copy(
                isLoadingWelraZoDetail = false,
                welraZoDetailUI = result.welraZoDetailUI,
                errorWelraZoDetail = null,
            )

            is ParkingMapResult.ErrorWelraZoDetail -> state.copy(
                isLoadingWelraZoDetail = false,
                errorWelraZoDetail = result.error,
                welraZoDetailUI = null,
            )

            is ParkingMapResult.InfoMessageDismiss -> state.copy(
                infoMessage = null,
                hasShowedInfoMessage = true,
            )

            // Marks the detail as loading; only SuccessWelraZoDetail or ErrorWelraZoDetail clear
            // isLoadingWelraZoDetail again.
            ParkingMapResult.ResetParkingMap -> state.copy(
                isLoadingWelraZoDetail = true,
                welraZoDetailUI = null,
                errorWelraZoDetail = null,
            )

            else -> throw RuntimeException("Unknown PartialState: $result")
        }
    }

    /**
     * Delegates to the config access; getSettingsData does not check this first.
     */
    fun isSettingsEnabled(): Boolean = settingsInteractor.isConfigReady()

    fun getSettingsData(): AppSettings = settingsSnapshot

    /**
     * Reads back the filter written by sendEvent.
     */
    fun hasPermission(context: Context): Boolean {
        return SharedPreferencesStorage.getMapFilter(context).isParkingFilter
    }

    /**
     * Records that the prompt was shown, which affects the next shouldPromptUpgrade answer in
     * isReady.
     */
    fun resetTimer() {
        reminderHelper.markPrompted()
    }

    /**
     * Check if the flag is enabled from Remote Config
     */
    fun isFlagEnabled(): Boolean {
        // Read fresh on each call; upgradeRequired is a different flag from the shouldUpgrade used
        // by isReady.
        val f = settingsInteractor.getRemoteConfig()
        return f.upgradeRequired
    }

}
