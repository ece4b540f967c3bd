/*
 * Runs three address lookups, one per intent, each switching to its repository call. The partial
 * states of all three merge, and scan folds them into a single GeocodingViewState, starting from
 * the default seed. Each lookup changes only its own loading, error and address fields, so one
 * lookup's result never clears another's. Because scan emits its seed first, the view gets the
 * default state before any lookup returns, and all states render on the main thread.
 */
package geocoding

import app.address.AddressRepository
import app.config2.RemoteConfigAccess
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter

/**
 * bindIntents wires the streams once, and the MviBasePresenter base class keeps the latest state
 * across view re-attach.
 */
class GeocodingViewModel(
    private val interactor: AddressRepository,
    private val settingsInteractor: RemoteConfigAccess
) : MviBasePresenter<AddressIntents, GeocodingViewState>() {

    /**
     * Delegates to the remote config readiness check; the geocoding streams do not depend on it.
     */
    fun isSettingsEnabled() = settingsInteractor.isConfigReady()

    /**
     * Seed state, also emitted by scan before any partial state arrives.
     */
    private val viewState = GeocodingViewState()

    /**
     * The base class calls this on the first view attach, so the intent streams are wired once for
     * the presenter's life.
     */
    override fun bindIntents() {

        // With switchMap, a newer location drops the result of an older request, so a stale
        // address never overwrites a fresh one.
        val reverseGeocodeForCoordinates = intent(AddressIntents::addressFromCoordinatesIntent)
            .switchMap { reverseGeocode(it.latitude, it.longitude) }

        // A newer location id cancels the pending lookup, so only the latest id's address lands.
        val fromLocationIdEmitter = intent(AddressIntents::addressFromLocationIdIntent)
            .switchMap { article -> reverseGeocodeFromLocationId(article) }

        // The intent's value must not be null. The !! throws before forwardGeocode's onErrorReturn
        // is in place, so that error reaches the merged state stream.
        val getAddressesFromQueryEmitter = intent(AddressIntents::addressesFromQueryIntent)
            .switchMap { query -> forwardGeocode(query!!.query) }

        // distinctUntilChanged drops a partial state equal to the one just before it. Data classes
        // compare by value and objects by identity, so two ReverseLoading in a row (a new location
        // arriving before the old one's result) yield one state. scan then emits the seed,
        // followed by one state per change.
        val states = Observable
            .merge(reverseGeocodeForCoordinates, fromLocationIdEmitter, getAddressesFromQueryEmitter)
            .distinctUntilChanged()
            .scan(viewState, this::reduce)
            .observeOn(AndroidSchedulers.mainThread())

        // subscribeViewState is called once inside bindIntents, and the latest state is replayed
        // to a re-attached view.
        subscribeViewState(states, AddressIntents::renderState)
    }

    /**
     * The repository result becomes an Observable, and ofType widens ReverseSuccess to the sealed
     * type so startWith can prepend ReverseLoading. onErrorReturn turns a failure into
     * ReverseError and ends this lookup cleanly. Trace: success emits ReverseLoading, then
     * ReverseSuccess(address); failure emits ReverseLoading, then ReverseError(e).
     */
    private fun reverseGeocode(lat: Double, lon: Double) = interactor.getAddressFromCoordinates(lat, lon)
        .flatMapObservable { Observable.just(GeocodingPartialViewState.ReverseSuccess(it)) }
        .ofType(GeocodingPartialViewState::class.java)
        .startWith(GeocodingPartialViewState.ReverseLoading)
        .onErrorReturn { GeocodingPartialViewState.ReverseError(it) }

    /**
     * Same shape as reverseGeocode, for the location-id lookup: ReverseFromLocationIdLoading
     * first, then its Success or Error.
     */
    private fun reverseGeocodeFromLocationId(locationId: String) =
        interactor.getAddressesFromLocationId(locationId)
            .flatMapObservable { Observable.just(GeocodingPartialViewState.ReverseFromLocationIdSuccess(it)) }
            .ofType(GeocodingPartialViewState::class.java)
            .startWith(GeocodingPartialViewState.ReverseFromLocationIdLoading)
            .onErrorReturn { GeocodingPartialViewState.ReverseFromLocationIdError(it) }

    /**
     * Same shape again, for the text query; the success carries the whole address list.
     */
    private fun forwardGeocode(query: String) = interactor.getAddressesFromQuery(query)
        .flatMapObservable { Observable.just(GeocodingPartialViewState.ForwardSuccess(it)) }
        .ofType(GeocodingPartialViewState::class.java)
        .startWith(GeocodingPartialViewState.ForwardLoading)
        .onErrorReturn { GeocodingPartialViewState.ForwardError(it) }

    /**
     * Loading clears the previous address and error. Error clears the address. Success clears the
     * error.
     */
    private fun reduce(viewState: GeocodingViewState, partialState: GeocodingPartialViewState) =
        when (partialState) {
            is GeocodingPartialViewState.ReverseLoading -> viewState.copy(
                reverseGeocodingLoading = true,
                reverseGeocodingError = null,
                reverseGeocodingAddress = null
            )
            is GeocodingPartialViewState.ReverseSuccess -> viewState.copy(
                reverseGeocodingLoading = false,
                reverseGeocodingError = null,
                reverseGeocodingAddress = partialState.address
            )
            is GeocodingPartialViewState.ReverseError -> viewState.copy(
                reverseGeocodingLoading = false,
                reverseGeocodingError = partialState.error,
                reverseGeocodingAddress = null
            )
            is GeocodingPartialViewState.ReverseFromLocationIdLoading -> viewState.copy(
                reverseGeocodingFromLocationIdLoading = true,
                reverseGeocodingFromLocationIdError = null,
                reverseGeocodingFromLocationIdAddress = null
            )
            is GeocodingPartialViewState.ReverseFromLocationIdSuccess -> viewState.copy(
                reverseGeocodingFromLocationIdLoading = false,
                reverseGeocodingFromLocationIdError = null,
                reverseGeocodingFromLocationIdAddress = partialState.address
            )
            is GeocodingPartialViewState.ReverseFromLocationIdError -> viewState.copy(
                reverseGeocodingFromLocationIdLoading = false,
                reverseGeocodingFromLocationIdError = partialState.error,
                reverseGeocodingFromLocationIdAddress = null
            )
            is GeocodingPartialViewState.ForwardLoading -> viewState.copy(
                forwardGeocodingLoading = true,
                forwardGeocodingError = null,
                forwardGeocodingAddress = null
            )
            is GeocodingPartialViewState.ForwardSuccess -> viewState.copy(
                forwardGeocodingLoading = false,
                forwardGeocodingError = null,
                forwardGeocodingAddress = partialState.addresses
            )
            is GeocodingPartialViewState.ForwardError -> viewState.copy(
                forwardGeocodingLoading = false,
                forwardGeocodingError = partialState.error,
                forwardGeocodingAddress = null
            )
            else -> throw IllegalStateException("Don't know how to reduce this change: $partialState")
        }
}
