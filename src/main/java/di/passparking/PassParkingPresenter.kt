/*
 * Drives the pass-parking screen as one state machine: four view intents each become a stream of
 * ParkingSessionState events, which are merged, folded by reduce into a single
 * PassParkingViewState and rendered on the Android main thread. The pre-start check goes through
 * ParkingInteractor, while end-time loading and the purchase go through ParkingSessionRepository.
 * Each request stream opens with a progress state and turns request failures into error states, so
 * a failed request does not end the merged stream. The flows share only the accumulated view
 * state, so an event from one flow can overwrite fields another flow set.
 */
package di.passparking

import app.errors.AuthenticationException
import app.parking3.ParkingInteractor
import app.parking3.ParkingStartState
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import di.passparking.ParkingSessionState.*
import dialogs.data.ActiveSessionsDialogData
import dialogs.data.ParkingConfirmationDialogData
import dialogs.data.ParkingSessionDialogData
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import app.parking.data.ParkingDurationType
import app.parking.data.PassSessionData
import parking2.ParkingSessionRepository

/**
 * parkingSessionsInteractor is used only by passSessionData, and newParkingSessionsInteractor only
 * by loadEndTime and buyPass.
 */
class PassParkingPresenter(
        private val parkingSessionsInteractor: ParkingInteractor,
        private val newParkingSessionsInteractor: ParkingSessionRepository
) : MviBasePresenter<PassParkingView, PassParkingViewState>() {

    /**
     * Seed for scan, which emits it before any intent fires, so the first render shows default
     * values; the Loading branch of reduce builds an equally fresh default state.
     */
    private val initialState = PassParkingViewState()

    /**
     * Every intent is switchMapped, so a new emission of the same intent disposes the previous
     * request and its late results are never reduced; for example, tapping buy twice quickly
     * reduces only the second purchase's outcome.
     */
    override fun bindIntents() {
        val endTimeIntent = intent(PassParkingView::getEndTimeIntent)
                .switchMap { duration ->
                    loadEndTime(duration)
                }
        val passIntent = intent(PassParkingView::passSessionIntent).switchMap { sessionData ->
            passSessionData(
                    sessionData
                )
        }

        val hidePopupsIntent = intent(PassParkingView::hidePopupsIntent).switchMap { hidePopups() }
        val intent = intent(PassParkingView::buyPassIntent)
                .switchMap { sessionData ->
                    buyPass(sessionData)
                }
        // Events from all four flows interleave in arrival order; for example, if a confirmation
        // dialog is showing and getEndTimeIntent fires, its Loading event replaces the whole state
        // with defaults and the dialog disappears.
        val merge =
                Observable.merge(endTimeIntent, passIntent, hidePopupsIntent, intent)
        // Consecutive equal events are dropped before reduce runs; for example, two hide requests
        // in a row give Idle, Idle, and only the first is reduced and rendered.
        val share = merge
                .distinctUntilChanged()

        // reduce is held as a plain function value so scan can take it as its accumulator.
        val reducer: (PassParkingViewState, ParkingSessionState) -> PassParkingViewState
        reducer = ::reduce

        // reduce runs on whichever thread the upstream emits on; observeOn moves only the emission
        // of the resulting states to the main thread.
        val scan = share
                .scan(initialState, reducer)
                .observeOn(AndroidSchedulers.mainThread())
        // Each state that scan produces, starting with initialState, is handed to renderState on
        // the view.
        subscribeViewState(scan, PassParkingView::renderState)
    }

    /**
     * Runs the purchase through the repository's stopParkingPass and reports progress, success or
     * failure as session states.
     */
    private fun buyPass(sessionData: PassSessionData): Observable<ParkingSessionState> {
        // startWith sits before onErrorReturn, so the view always sees Validating first, then
        // either BuyPassSuccess or BuyPassError; cast widens the success type to
        // ParkingSessionState so startWith and onErrorReturn can emit the other subtypes.
        return newParkingSessionsInteractor
                .stopParkingPass(sessionData)
                .flatMapObservable { Observable.just(BuyPassSuccess(it)) }
                .cast(ParkingSessionState::class.java)
                .startWith(Validating)
                .onErrorReturn { error -> BuyPassError(error) }
    }

    /**
     * Fetches the pass start and end dates through startParkingPass, emitting Loading first and
     * ErrorLoadingEndTime instead of an error signal on failure.
     */
    private fun loadEndTime(sessionData: PassSessionData): Observable<ParkingSessionState> {
        return newParkingSessionsInteractor
                .startParkingPass(sessionData)
                .flatMapObservable { Observable.just(EndTimeReceived(it.startDate, it.endDate)) }
                .cast(ParkingSessionState::class.java)
                .startWith(Loading)
                .onErrorReturn { error -> ErrorLoadingEndTime(error) }
    }

    /**
     * Each branch copies lastData and overwrites only the fields it names, so unnamed fields keep
     * their earlier values. A ParkingSessionState subtype without a branch reaches the else and
     * throws inside scan, which ends the state stream, so every new subtype needs a branch here.
     */
    private fun reduce(lastData: PassParkingViewState, newState: ParkingSessionState): PassParkingViewState {
        return when (newState) {
            is Initial -> lastData.copy(
                    showFullscreenLoading = true,
                    showConfirmationDialog = null,
                    showActiveSessionsDialog = null,
                    showInfoMessageDialog = null,
                    buyPassError = null
            )

            is Idle -> lastData.copy(
                    showFullscreenLoading = false,
                    showConfirmationDialog = null,
                    showActiveSessionsDialog = null,
                    showInfoMessageDialog = null
            )

            is ShowConfirmationDialog -> {
                // This state is produced only by the fallback in passSessionData, when the start
                // check fails with something other than AuthenticationException.
                val dialogParam: ParkingConfirmationDialogData = ParkingConfirmationDialogData(
                        newState.vehicle,
                        newState.startDate,
                        newState.endDate,
                        newState.parkingZone,
                        newState.parkingPass
                )
                lastData.copy(
                        showFullscreenLoading = false,
                        showConfirmationDialog = dialogParam,
                        showActiveSessionsDialog = null,
                        showInfoMessageDialog = null
                )
            }

            is Loading -> {
                // Resets everything, not just end-time fields: dialogs, errors, buyPassData and
                // earlier start and end times all return to their defaults.
                PassParkingViewState()
            }

            is ErrorLoadingEndTime -> {
                // Only the end-time fields change, so a dialog or purchase result set meanwhile by
                // another flow stays as it was.
                lastData.copy(
                        loadingEndTime = false,
                        endTimeError = newState.error
                )
            }

            is EndTimeReceived -> {
                // The times come from the repository result, not from the PassSessionData the view
                // sent.
                lastData.copy(
                        loadingEndTime = false,
                        startTime = newState.startDate,
                        endTime = newState.endDate
                )
            }

            is Validating -> {
                // buyPassData and buyPassError are cleared so the previous purchase's result or
                // error is not rendered during the new attempt.
                lastData.copy(
                        showFullscreenLoading = true,
                        showConfirmationDialog = null,
                        showActiveSessionsDialog = null,
                        showInfoMessageDialog = null,
                        buyPassError = null,
                        buyPassData = null
                )
            }

            is BuyPassSuccess -> {
                // Dialog fields are left as Validating cleared them.
                lastData.copy(
                        showFullscreenLoading = false,
                        buyPassData = newState.parkingData
                )
            }

            is BuyPassError -> {
                // The same buyPassError field is also written by the
                // UnableToStartParkingWithNoActiveSessions and ValidatingNewParkingSessionError
                // branches, so it carries failures from both the pre-start check and the purchase.
                lastData.copy(
                        showFullscreenLoading = false,
                        buyPassError = newState.error
                )
            }

            is UnableToStartParkingWithActiveSessions -> {
                // The active-sessions dialog gets true and the check's error here, while both
                // CanStart branches with active sessions pass false and null; only the
                // info-message variant fills the last argument.
                lastData.copy(
                        showFullscreenLoading = false,
                        showConfirmationDialog = null,
                        showActiveSessionsDialog = ActiveSessionsDialogData(
                                newState.activeSessions,
                                newState.vehicle,
                                newState.startDate,
                                newState.endDate,
                                true,
                                newState.error,
                                newState.parkingPass,
                                newState.parkingZone,
                                null
                        ),
                        showInfoMessageDialog = null
                )
            }

            is UnableToStartParkingWithNoActiveSessions -> {
                // Dialog fields are left untouched; they are normally already cleared by the
                // Initial that passSessionData emits before this state.
                lastData.copy(
                        showFullscreenLoading = false,
                        buyPassError = newState.error
                )
            }

            is CanStartParkingWithActiveSessions -> {
                lastData.copy(
                        showFullscreenLoading = false,
                        showConfirmationDialog = null,
                        showActiveSessionsDialog = ActiveSessionsDialogData(
                                newState.activeSessions,
                                newState.vehicle,
                                newState.startDate,
                                newState.endDate,
                                false,
                                null,
                                newState.parkingPass,
                                newState.parkingZone,
                                null
                        ),
                        showInfoMessageDialog = null
                )
            }

            is CanStartParkingWithNoActiveSessions -> {
                // With no active sessions, the confirmation dialog opens straight away and any
                // earlier error is cleared.
                lastData.copy(
                        showFullscreenLoading = false,
                        showConfirmationDialog = ParkingConfirmationDialogData(
                                newState.vehicle,
                                newState.startDate,
                                newState.endDate,
                                newState.parkingZone,
                                newState.parkingPass
                        ),
                        showActiveSessionsDialog = null,
                        showInfoMessageDialog = null,
                        buyPassError = null
                )
            }

            is CanStartParkingWithActiveSessionsAndInfoMessage -> {
                lastData.copy(
                        showFullscreenLoading = false,
                        showConfirmationDialog = null,
                        showActiveSessionsDialog = ActiveSessionsDialogData(
                                newState.activeSessions,
                                newState.vehicle,
                                newState.startDate,
                                newState.endDate,
                                false,
                                null,
                                newState.parkingPass,
                                newState.parkingZone,
                                newState.infoMessage
                        ),
                        showInfoMessageDialog = null
                )
            }
            is CanStartParkingWithoutActiveSessionsAndInfoMessage -> {
                // The info-message dialog takes the place of both other dialogs, which are cleared
                // so only one is set.
                lastData.copy(
                        showFullscreenLoading = false,
                        showConfirmationDialog = null,
                        showActiveSessionsDialog = null,
                        showInfoMessageDialog = ParkingSessionDialogData(
                                newState.vehicle,
                                newState.startDate,
                                newState.endDate,
                                newState.parkingPass,
                                newState.parkingZone,
                                newState.infoMessage
                        ),
                        buyPassError = null
                )
            }

            is ValidatingNewParkingSessionError -> {
                // Clears every dialog so only the error is left for the view to show.
                lastData.copy(
                        showFullscreenLoading = false,
                        showConfirmationDialog = null,
                        showActiveSessionsDialog = null,
                        showInfoMessageDialog = null,
                        buyPassError = newState.error
                )
            }

            else -> throw RuntimeException("Unknown state $newState")
        }

    }

    /**
     * Asks whether a PASS-duration session may start for the vehicle's plate and the location's
     * polygonId converted to Long, then turns the ParkingStartState answer into a
     * ParkingSessionState. Every branch that builds a dialog dereferences startDate and endDate
     * with !!, so callers must set both before sending this intent.
     */
    private fun passSessionData(sessionData: PassSessionData): Observable<ParkingSessionState> {
        // Emits Initial first, which shows the loader and clears dialogs and errors, then the
        // translated state; flatMapObservable turns the interactor's result into an Observable so
        // startWith and onErrorReturn can apply.
        return parkingSessionsInteractor
                .startParkingAttempt(
                        sessionData.vehicle.plate,
                        sessionData.parkingLocation.polygonId.toLong(),
                        ParkingDurationType.PASS
                )
                .map { state ->
                    when (state) {

                        // An empty start state is reported as an authentication failure
                        is ParkingStartState.Empty -> throw AuthenticationException()
                        is ParkingStartState.UnableToStartWithSessions -> ParkingSessionState.UnableToStartParkingWithActiveSessions(
                                state.error,
                                state.activeSessions,
                                sessionData.vehicle,
                                sessionData.startDate!!,
                                sessionData.endDate!!,
                                sessionData.parkingZone,
                                sessionData.parkingPass
                        )
                        is ParkingStartState.UnableToStartWithoutSessions -> ParkingSessionState.UnableToStartParkingWithNoActiveSessions(
                                state.error
                        )
                        is ParkingStartState.CanStartWithSessionsAndMessage -> ParkingSessionState.CanStartParkingWithActiveSessionsAndInfoMessage(
                                state.activeSessions,
                                sessionData.vehicle,
                                sessionData.startDate!!,
                                sessionData.endDate!!,
                                sessionData.parkingZone,
                                sessionData.parkingPass,
                                state.infoMessage
                        )
                        is ParkingStartState.CanStartWithoutSessionsAndMessage -> ParkingSessionState.CanStartParkingWithoutActiveSessionsAndInfoMessage(
                                sessionData.vehicle,
                                sessionData.startDate!!,
                                sessionData.endDate!!,
                                sessionData.parkingZone,
                                sessionData.parkingPass,
                                state.infoMessage
                        )
                        is ParkingStartState.CanStartWithSessions -> ParkingSessionState.CanStartParkingWithActiveSessions(
                                state.activeSessions,
                                sessionData.vehicle,
                                sessionData.startDate!!,
                                sessionData.endDate!!,
                                sessionData.parkingZone,
                                sessionData.parkingPass
                        )
                        else -> {
                            // Reached for every ParkingStartState not matched above, so any such
                            // answer is treated as start allowed with no active sessions.
                            ParkingSessionState.CanStartParkingWithNoActiveSessions(
                                    sessionData.vehicle,
                                    sessionData.startDate!!,
                                    sessionData.endDate!!,
                                    sessionData.parkingZone,
                                    sessionData.parkingPass
                            )
                        }

                    }
                }
                .flatMapObservable { Observable.just(it) }
                .startWith(ParkingSessionState.Initial)
                .onErrorReturn { error ->
                    if (error is AuthenticationException) {
                        // Covers every AuthenticationException that reaches this point, including
                        // the one thrown for an Empty start state.
                        ParkingSessionState.ValidatingNewParkingSessionError(error)
                    } else {

                        // Any other failure of the check still leads to the confirmation dialog,
                        // built only from the session data the view sent.
                        ParkingSessionState.ShowConfirmationDialog(
                                sessionData.vehicle,
                                sessionData.startDate!!,
                                sessionData.endDate!!,
                                sessionData.parkingPass,
                                sessionData.parkingZone
                        )
                    }
                }
    }

    /**
     * Emits a single Idle, which closes every dialog and the loader but keeps buyPassError.
     */
    private fun hidePopups(): Observable<ParkingSessionState> {
        return Observable.just(ParkingSessionState.Idle)
    }
}
