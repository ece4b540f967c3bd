/*
 * Drives the short-duration parking screen as a Mosby MVI presenter. Four view intents are each
 * turned into streams of partial states, which are merged and folded by reduce into one view state
 * that is rendered on the Android main thread. The duration, session-check and start/extend
 * streams each call an interactor or repository and emit a "started" partial state first. They
 * also turn failures into an error partial state, so the merged stream keeps running. reduce
 * decides which of the three dialogs (active sessions, confirmation, info message) is visible, and
 * whether loading and interaction blocking are on.
 */
package app.parking.session

import app.analytics.AnalyticsRepository
import app.errors.AuthenticationException
import app.model.ParkingData
import app.parking.data.ParkingConfirmationData
import app.parking.data.ParkingDurationDetails
import app.parking.data.ParkingDurationType
import app.parking.data.ParkingSessionAction
import app.parking3.ParkingInteractor
import app.parking3.ParkingStartState
import app.parking.session.StartParkingState as NewShortDurationPartialParkingViewState
import app.dialog.ActiveSessionsDialog
import app.dialog.InfoMessageDialog
import app.dialog.ParkingConfirmationDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import parking2.ParkingSessionRepository
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter

/**
 * The two injected collaborators split the work: the ParkingInteractor checks a plate's existing
 * sessions, while the ParkingSessionRepository loads duration details and starts or extends a
 * session.
 */
class CreateNewShortDurationParkingViewModel2(
    private val parkingSessionsInteractor: ParkingInteractor,
    private val newParkingSessionsInteractor: ParkingSessionRepository,
    private val analyticsRepository: AnalyticsRepository
) : MviBasePresenter<CreateNewShortDurationParkingViewModel, CreateNewShortDurationParkingViewState>() {

    /**
     * Fetches duration options for the given action; PartialParkingMapper wraps the single result
     * in one GetDurationReceived partial state.
     */
    private fun loadDurationSession(sessionData: ParkingSessionAction) : Observable<NewShortDurationPartialParkingViewState> {
        // The request state is emitted before the fetch result. Any failure becomes a
        // GetDurationError that completes this inner stream, instead of erroring the merged state
        // stream built in bindIntents.
        return newParkingSessionsInteractor.fetchDurationDetails(sessionData).flatMapObservable(PartialParkingMapper)
                .cast(NewShortDurationPartialParkingViewState::class.java)
                .startWith(NewShortDurationPartialParkingViewState.GetDurationRequested)
                .onErrorReturn(DurationErrorMapper)
    }

    // Applies a partial state change to the previous view state.
    private fun reduce(previousState: CreateNewShortDurationParkingViewState, partialState: NewShortDurationPartialParkingViewState): CreateNewShortDurationParkingViewState {
        return when (partialState) {

            is NewShortDurationPartialParkingViewState.GetDurationRequested -> {
                // A new duration request clears any finished session, every dialog, the error and
                // the time wheel, and blocks input, while loading is left false.
                previousState.copy(
                        parkingData = null,
                        showActiveSessionsDialog = null,
                        showParkingConfirmationDialog = null,
                        showInfoMessageDialog = null,
                        loading = false,
                        blockInteractions = true,
                        error = null,
                        timeWheel = null
                )
            }

            is NewShortDurationPartialParkingViewState.GetDurationError -> {
                // Only the time wheel is dropped on a duration failure; open dialogs and
                // parkingData keep their previous values.
                previousState.copy(
                        error = partialState.error,
                        timeWheel = null,
                        loading = false,
                        blockInteractions = false

                )
            }
            is NewShortDurationPartialParkingViewState.ParkingSessionDismissed -> {
                // Emitted first by loadConfirmationFlow, so the screen shows loading and blocks
                // input while the plate's sessions are checked; dialogs stay as they were until
                // the check result arrives.
                previousState.copy(
                        loading = true,
                        blockInteractions = true,
                        error = null
                )
            }

            is NewShortDurationPartialParkingViewState.GetDurationReceived -> {
                // Replaces the wheel with the fetched details and unblocks input; dialogs are not
                // touched here.
                previousState.copy(
                        timeWheel = partialState.timeWheel,
                        loading = false,
                        blockInteractions = false,
                        error = null
                )
            }

            is NewShortDurationPartialParkingViewState.ValidatingNewParkingSessionError -> {
                // Reached from loadConfirmationFlow when the session check ends in an
                // AuthenticationException: all dialogs are closed and the error is surfaced.
                previousState.copy(
                        error = partialState.error,
                        showParkingConfirmationDialog = null,
                        showActiveSessionsDialog = null,
                        showInfoMessageDialog = null,
                        loading = false,
                        blockInteractions = false
                )
            }

            is NewShortDurationPartialParkingViewState.ValidatingNewParkingSessionStarted -> {
                // Emitted first by loadParkingSession, so a start or extend request clears the
                // previous result, closes every dialog and shows loading until
                // CreateNewParkingSessionFinished or CreateNewParkingSessionError arrives.
                previousState.copy(
                        parkingData = null,
                        showParkingConfirmationDialog = null,
                        showActiveSessionsDialog = null,
                        showInfoMessageDialog = null,
                        loading = true,
                        blockInteractions = true,
                        error = null
                )
            }
            is NewShortDurationPartialParkingViewState.ShowConfirmationDialog -> {
                // Reached both as the fallback for non-authentication errors in
                // loadConfirmationFlow and directly from createConfirmationState; it opens only
                // the confirmation dialog.
                previousState.copy(
                        showParkingConfirmationDialog = ParkingConfirmationDialog(partialState.vehicle, partialState.startDate, partialState.endDate),
                        showInfoMessageDialog = null,
                        showActiveSessionsDialog = null,
                        loading = false,
                        blockInteractions = false,
                        error = null
                )
            }
            is NewShortDurationPartialParkingViewState.CreateNewParkingSessionFinished -> {
                // Stores the created or extended session. error is not reset here;
                // ValidatingNewParkingSessionStarted, emitted earlier in the same inner stream,
                // has already set it to null.
                previousState.copy(
                        parkingData = partialState.parkingData,
                        loading = false,
                        blockInteractions = false
                )
            }
            is NewShortDurationPartialParkingViewState.CreateNewParkingSessionError -> {

                // A failed start or extend clears parkingData; the dialogs were already closed by
                // ValidatingNewParkingSessionStarted.
                previousState.copy(
                        parkingData = null,
                        error = partialState.error,
                        loading = false,
                        blockInteractions = false
                )

            }

            is NewShortDurationPartialParkingViewState.CreateNewParkingSessionStarted -> {
                // Closes every dialog and unblocks input; loading and parkingData keep their
                // previous values.
                previousState.copy(
                        showParkingConfirmationDialog = null,
                        showActiveSessionsDialog = null,
                        showInfoMessageDialog = null,
                        blockInteractions = false,
                        error = null
                )
            }

            is NewShortDurationPartialParkingViewState.UnableToStartParkingWithActiveSessions -> {
                // Starting is refused but the active sessions are still listed, so the dialog is
                // built with disabled = true and carries the refusal error.
                previousState.copy(
                        showActiveSessionsDialog = ActiveSessionsDialog(
                                activeSessions = partialState.activeSessions,
                                vehicle = partialState.vehicle,
                                startDate = partialState.startDate,
                                endDate = partialState.endDate,
                                disabled  = true,
                                error = partialState.error,
                                infoMessage = null
                        ),
                        showParkingConfirmationDialog = null,
                        showInfoMessageDialog = null,
                        loading = false,
                        blockInteractions = false
                )
            }

            is NewShortDurationPartialParkingViewState.UnableToStartParkingWithNoActiveSessions -> {
                // With no sessions to list, a refusal only sets the error; whichever dialog was
                // open stays open.
                previousState.copy(
                        error = partialState.error,
                        loading = false,
                        blockInteractions = false
                )
            }

            is NewShortDurationPartialParkingViewState.CanStartParkingWithActiveSessions -> {
                // Same dialog as the refused case, but enabled and without an error or info
                // message. For example, a CanStartWithSessions result with two active sessions
                // yields disabled = false with both sessions listed.
                previousState.copy(
                        showActiveSessionsDialog = ActiveSessionsDialog(
                                activeSessions = partialState.activeSessions,
                                vehicle = partialState.vehicle,
                                startDate = partialState.startDate,
                                endDate = partialState.endDate,
                                disabled  = false,
                                error = null,
                                infoMessage = null
                        ),
                        showParkingConfirmationDialog = null,
                        showInfoMessageDialog = null,
                        loading = false,
                        blockInteractions = false
                )
            }

            is NewShortDurationPartialParkingViewState.CanStartParkingWithNoActiveSessions -> {
                // Nothing blocks starting and there are no sessions to show, so the confirmation
                // dialog opens directly.
                previousState.copy(
                        showActiveSessionsDialog = null,
                        showParkingConfirmationDialog = ParkingConfirmationDialog(partialState.vehicle, partialState.startDate, partialState.endDate),
                        showInfoMessageDialog = null,
                        loading = false,
                        blockInteractions = false,
                        error = null
                )
            }

            is NewShortDurationPartialParkingViewState.CanStartParkingWithActiveSessionsAndInfoMessage -> {
                // Enabled active-sessions dialog that also carries the info message returned by
                // the check.
                previousState.copy(
                        showActiveSessionsDialog = ActiveSessionsDialog(
                                activeSessions = partialState.activeSessions,
                                vehicle = partialState.vehicle,
                                startDate = partialState.startDate,
                                endDate = partialState.endDate,
                                disabled  = false,
                                error = null,
                                infoMessage = partialState.infoMessage
                        ),
                        showParkingConfirmationDialog = null,
                        showInfoMessageDialog = null,
                        loading = false,
                        blockInteractions = false
                )
            }

            is NewShortDurationPartialParkingViewState.CanStartParkingWithoutActiveSessionsAndInfoMessage -> {
                // No active sessions but a message to show: the info message dialog opens instead
                // of the confirmation dialog, with the same vehicle and dates.
                previousState.copy(
                        showActiveSessionsDialog = null,
                        showParkingConfirmationDialog = null,
                        showInfoMessageDialog = InfoMessageDialog(partialState.vehicle, partialState.startDate, partialState.endDate, partialState.infoMessage),
                        loading = false,
                        blockInteractions = false,
                        error = null
                )
            }
            else -> {
                // Any partial state without a branch throws here; because reduce runs inside scan,
                // this errors the whole view state stream.
                throw RuntimeException("Unknown state $partialState")
            }
        }

    }

    /**
     * Starts a new short-duration session, or extends one when the action refers to a parking
     * history item. Both paths use the same mappers, so reduce sees identical states for either.
     */
    private fun loadParkingSession(sessionData: ParkingSessionAction) : Observable<NewShortDurationPartialParkingViewState> {
        return if (sessionData.parkingHistoryItem != null) {
            // Each path emits ValidatingNewParkingSessionStarted first, then
            // CreateNewParkingSessionFinished with the returned ParkingData. On failure it emits
            // CreateNewParkingSessionError instead, after which the inner stream completes.
            newParkingSessionsInteractor.extendShortDuration2(sessionData).flatMapObservable(ParkingSessionMapper)
                    .cast(NewShortDurationPartialParkingViewState::class.java)
                    .startWith(NewShortDurationPartialParkingViewState.ValidatingNewParkingSessionStarted)
                    .onErrorReturn(ParkingSessionErrorMapper)
        } else {
            newParkingSessionsInteractor.startShortParking2(sessionData).flatMapObservable(ParkingSessionMapper)
                    .cast(NewShortDurationPartialParkingViewState::class.java)
                    .startWith(NewShortDurationPartialParkingViewState.ValidatingNewParkingSessionStarted)
                    .onErrorReturn(ParkingSessionErrorMapper)
        }

    }

    // Checks the plate's sessions before starting; errors other than authentication fall back to the plain confirmation dialog.
    private fun loadConfirmationFlow(parkingConfirmationData: ParkingConfirmationData) : Observable<NewShortDurationPartialParkingViewState> {
        // vehicle and polygonId must be non-null before the call is made, and startDate and
        // endDate inside the mapping; vehicle and both dates are also dereferenced again in the
        // error fallback.
        return parkingSessionsInteractor
                .fetchSessionsForPlate(parkingConfirmationData.vehicle!!.plate, parkingConfirmationData.polygonId!!, ParkingDurationType.SHORT_DURATION)
                .map {
                    // Translates the interactor's start state into the matching partial state,
                    // copying the request's vehicle and dates into each dialog-bearing state so
                    // reduce can build the dialog from the state alone.
                    val result = when (it) {
                        is ParkingStartState.UnableToStartWithSessions -> {
                            NewShortDurationPartialParkingViewState.UnableToStartParkingWithActiveSessions(
                                    vehicle = parkingConfirmationData.vehicle!!,
                                    startDate = parkingConfirmationData.startDate!!,
                                    endDate = parkingConfirmationData.endDate!!,
                                    activeSessions = it.activeSessions,
                                    error = it.error
                            )
                        }
                        is ParkingStartState.UnableToStartWithoutSessions -> {
                            NewShortDurationPartialParkingViewState.UnableToStartParkingWithNoActiveSessions(it.error)
                        }
                        is ParkingStartState.Empty -> {
                            // An Empty result is turned into an AuthenticationException, so
                            // onErrorReturn below maps it to ValidatingNewParkingSessionError
                            // rather than to the confirmation fallback.
                            throw AuthenticationException()
                        }
                        is ParkingStartState.CanStartWithSessionsAndMessage -> {
                            NewShortDurationPartialParkingViewState.CanStartParkingWithActiveSessionsAndInfoMessage(
                                    vehicle = parkingConfirmationData.vehicle!!,
                                    startDate = parkingConfirmationData.startDate!!,
                                    endDate = parkingConfirmationData.endDate!!,
                                    activeSessions = it.activeSessions,
                                    infoMessage = it.infoMessage
                            )
                        }
                        is ParkingStartState.CanStartWithoutSessionsAndMessage -> {
                            NewShortDurationPartialParkingViewState.CanStartParkingWithoutActiveSessionsAndInfoMessage(
                                    vehicle = parkingConfirmationData.vehicle!!,
                                    startDate = parkingConfirmationData.startDate!!,
                                    endDate = parkingConfirmationData.endDate!!,
                                    infoMessage = it.infoMessage
                            )
                        }

                        is ParkingStartState.CanStartWithSessions -> {
                            NewShortDurationPartialParkingViewState.CanStartParkingWithActiveSessions(
                                    vehicle = parkingConfirmationData.vehicle!!,
                                    startDate = parkingConfirmationData.startDate!!,
                                    endDate = parkingConfirmationData.endDate!!,
                                    activeSessions = it.activeSessions
                            )
                        }
                        else -> {
                            // Every start state not matched above falls through to the plain
                            // confirmation case.
                            NewShortDurationPartialParkingViewState.CanStartParkingWithNoActiveSessions(
                                    vehicle = parkingConfirmationData.vehicle!!,
                                    startDate = parkingConfirmationData.startDate!!,
                                    endDate = parkingConfirmationData.endDate!!
                            )
                        }
                    }
                    return@map  result
                }.flatMapObservable(PassThroughStateMapper)
                .startWith(NewShortDurationPartialParkingViewState.ParkingSessionDismissed)
                .onErrorReturn {
                    // Only authentication failures surface as an error; any other failure of the
                    // session check still produces the confirmation dialog.
                    if (it is AuthenticationException) {
                        NewShortDurationPartialParkingViewState.ValidatingNewParkingSessionError(it)
                    } else {
                        NewShortDurationPartialParkingViewState.ShowConfirmationDialog(
                                vehicle = parkingConfirmationData.vehicle!!,
                                startDate = parkingConfirmationData.startDate!!,
                                endDate = parkingConfirmationData.endDate!!
                        )
                    }
                }

    }

    /**
     * Skips the session check and opens the confirmation dialog at once; bindIntents uses this
     * when the request already has a history item.
     */
    private fun createConfirmationState(parkingConfirmationData: ParkingConfirmationData) : Observable<NewShortDurationPartialParkingViewState> {
        return Observable.just(NewShortDurationPartialParkingViewState.ShowConfirmationDialog(
                vehicle = parkingConfirmationData.vehicle!!,
                startDate = parkingConfirmationData.startDate!!,
                endDate = parkingConfirmationData.endDate!!
        ))
    }


    private fun justNewShortDurationState() : Observable<NewShortDurationPartialParkingViewState> {
        // No repository call is made: this intent only closes the dialogs via
        // CreateNewParkingSessionStarted. The cast widens the element type to the base partial
        // state, so it can be merged with the other streams.
        return Observable.just(NewShortDurationPartialParkingViewState.CreateNewParkingSessionStarted).cast(NewShortDurationPartialParkingViewState::class.java)

    }

    /**
     * Stateless singleton mappers shared by every call; each wraps one result or error in a single
     * partial state.
     */
    private object PartialParkingMapper : Function<ParkingDurationDetails, Observable<NewShortDurationPartialParkingViewState.GetDurationReceived>> {
        override fun apply(t: ParkingDurationDetails): Observable<NewShortDurationPartialParkingViewState.GetDurationReceived> {
            return Observable.just(NewShortDurationPartialParkingViewState.GetDurationReceived(t))
        }
    }

    private object ParkingSessionMapper : Function<ParkingData, Observable<NewShortDurationPartialParkingViewState.CreateNewParkingSessionFinished>> {
        override fun apply(t: ParkingData): Observable<NewShortDurationPartialParkingViewState.CreateNewParkingSessionFinished> {
            return Observable.just(NewShortDurationPartialParkingViewState.CreateNewParkingSessionFinished(t))
        }
    }

    /**
     * Used with onErrorReturn, so a failure is replaced by one state and the inner stream
     * completes normally.
     */
    private object ParkingSessionErrorMapper : Function<Throwable, NewShortDurationPartialParkingViewState> {
        override fun apply(t: Throwable): NewShortDurationPartialParkingViewState {
            return NewShortDurationPartialParkingViewState.CreateNewParkingSessionError(t)
        }
    }

    private object DurationErrorMapper : Function<Throwable, NewShortDurationPartialParkingViewState> {
        override fun apply(t: Throwable): NewShortDurationPartialParkingViewState {
            return NewShortDurationPartialParkingViewState.GetDurationError(t)
        }
    }

    /**
     * Returns the already-mapped state unchanged, only adapting it into the Observable that
     * flatMapObservable expects.
     */
    private object PassThroughStateMapper : Function<NewShortDurationPartialParkingViewState, Observable<NewShortDurationPartialParkingViewState>> {
        override fun apply(t: NewShortDurationPartialParkingViewState): Observable<NewShortDurationPartialParkingViewState> {
            return Observable.just(t)
        }
    }

    /**
     * Called by MviBasePresenter to wire the view's intents. Every intent uses switchMap, so a new
     * emission of the same intent disposes the request still running for the previous one.
     */
    override fun bindIntents() {

        val clickCreateParkingSession = intent(CreateNewShortDurationParkingViewModel::parkingSpotInfo).switchMap {
            // Without a history item, the plate's existing sessions are checked first; with one,
            // the confirmation dialog opens straight away.
            if (it.isHistoryItemMissing) {
                loadConfirmationFlow(it.parkingConfirmationData)
            } else {
                createConfirmationState(it.parkingConfirmationData)
            }
        }


        val duration =  intent(CreateNewShortDurationParkingViewModel::durationIntent).switchMap {
            loadDurationSession(it)
        }

        val clickJustCreateNewParkingSession =  intent(CreateNewShortDurationParkingViewModel::parkingAccount).switchMap {
            justNewShortDurationState()
        }

        val createParkingSession = intent(CreateNewShortDurationParkingViewModel::durationOptions).switchMap {
            loadParkingSession(it)
        }

        // share() lets one subscription to the four intent streams serve every downstream
        // subscriber.
        val sharedStream = Observable.merge(
                clickCreateParkingSession,
                duration,
                clickJustCreateNewParkingSession,
                createParkingSession
        ).share()


        val initialState = CreateNewShortDurationParkingViewState()
        // Example: a parkingSpotInfo emission without a history item yields
        // ParkingSessionDismissed (loading and blocking on), then for instance
        // CanStartParkingWithNoActiveSessions, which turns both off and opens the confirmation
        // dialog.
        val states = sharedStream.scan(initialState, {previousState, partialState ->
            reduce(previousState, partialState)})
        // reduce runs on the emitting thread; only the rendering of each state is moved to the
        // main thread.
        subscribeViewState(states.observeOn(AndroidSchedulers.mainThread()), CreateNewShortDurationParkingViewModel::renderState)
    }

}
