package norribex

import app.address.AddressRepository
import app.config2.RemoteConfigAccess
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter

class NorriBexViewModel(
    private val interactor: AddressRepository,
    private val settingsInteractor: RemoteConfigAccess
) : MviBasePresenter<AddressIntents, NorriBexViewState>() {

    fun isSettingsEnabled() = settingsInteractor.isConfigReady()

    /**
     * Seed state, also emitted by scan before any partial state arrives.
     */
    private val viewState = NorriBexViewState()

    override fun bindIntents() {

        // With switchMap, a newer location drops the result of an older request, so a stale
        // address never overwrites a fresh one.
        val reverseGeocodeForCoordinates = intent(AddressIntents::addressFromCoordinatesIntent)
            .switchMap { reverseGeocode(it.latitude, it.longitude) }

        val fromLocationIdEmitter = intent(AddressIntents::addressFromLocationIdIntent)
            .switchMap { article -> reverseGeocodeFromLocationId(article) }

        val getAddressesFromQueryEmitter = intent(AddressIntents::addressesFromQueryIntent)
            .switchMap { query -> forwardGeocode(query!!.query) }

        val states = Observable
            .merge(reverseGeocodeForCoordinates, fromLocationIdEmitter, getAddressesFromQueryEmitter)
            .distinctUntilChanged()
            .scan(viewState, this::reduce)
            .observeOn(AndroidSchedulers.mainThread())

        subscribeViewState(states, AddressIntents::renderState)
    }

    private fun reverseGeocode(lat: Double, lon: Double) = interactor.getAddressFromCoordinates(lat, lon)
        .flatMapObservable { Observable.just(NorriBexPartialViewState.ReverseSuccess(it)) }
        .ofType(NorriBexPartialViewState::class.java)
        .startWith(NorriBexPartialViewState.ReverseLoading)
        .onErrorReturn { NorriBexPartialViewState.ReverseError(it) }

    private fun reverseGeocodeFromLocationId(locationId: String) =
        interactor.getAddressesFromLocationId(locationId)
            .flatMapObservable { Observable.just(NorriBexPartialViewState.ReverseFromLocationIdSuccess(it)) }
            .ofType(NorriBexPartialViewState::class.java)
            .startWith(NorriBexPartialViewState.ReverseFromLocationIdLoading)
            .onErrorReturn { NorriBexPartialViewState.ReverseFromLocationIdError(it) }

    private fun forwardGeocode(query: String) = interactor.getAddressesFromQuery(query)
        .flatMapObservable { Observable.just(NorriBexPartialViewState.ForwardSuccess(it)) }
        .ofType(NorriBexPartialViewState::class.java)
        .startWith(NorriBexPartialViewState.ForwardLoading)
        .onErrorReturn { NorriBexPartialViewState.ForwardError(it) }

    /**
     * Loading clears the previous address and error. Error clears the address. Success clears the
     * error.
     */
    private fun reduce(viewState: NorriBexViewState, partialState: NorriBexPartialViewState) =
        when (partialState) {
            is NorriBexPartialViewState.ReverseLoading -> viewState.copy(
                reverseGeocodingLoading = true,
                reverseGeocodingError = null,
                reverseGeocodingAddress = null
            )
            is NorriBexPartialViewState.ReverseSuccess -> viewState.copy(
                reverseGeocodingLoading = false,
                reverseGeocodingError = null,
                reverseGeocodingAddress = partialState.address
            )
            is NorriBexPartialViewState.ReverseError -> viewState.copy(
                reverseGeocodingLoading = false,
                reverseGeocodingError = partialState.error,
                reverseGeocodingAddress = null
            )
            is NorriBexPartialViewState.ReverseFromLocationIdLoading -> viewState.copy(
                reverseGeocodingFromLocationIdLoading = true,
                reverseGeocodingFromLocationIdError = null,
                reverseGeocodingFromLocationIdAddress = null
            )
            is NorriBexPartialViewState.ReverseFromLocationIdSuccess -> viewState.copy(
                reverseGeocodingFromLocationIdLoading = false,
                reverseGeocodingFromLocationIdError = null,
                reverseGeocodingFromLocationIdAddress = partialState.address
            )
            is NorriBexPartialViewState.ReverseFromLocationIdError -> viewState.copy(
                reverseGeocodingFromLocationIdLoading = false,
                reverseGeocodingFromLocationIdError = partialState.error,
                reverseGeocodingFromLocationIdAddress = null
            )
            is NorriBexPartialViewState.ForwardLoading -> viewState.copy(
                forwardGeocodingLoading = true,
                forwardGeocodingError = null,
                forwardGeocodingAddress = null
            )
            is NorriBexPartialViewState.ForwardSuccess -> viewState.copy(
                forwardGeocodingLoading = false,
                forwardGeocodingError = null,
                forwardGeocodingAddress = partialState.addresses
            )
            is NorriBexPartialViewState.ForwardError -> viewState.copy(
                forwardGeocodingLoading = false,
                forwardGeocodingError = partialState.error,
                forwardGeocodingAddress = null
            )
            else -> throw IllegalStateException("Don't know how to reduce this change: $partialState")
        }
}
