/*
 * A map-screen address bar that switches between three display modes: a collapsed row showing the
 * reverse-geocoded address, an address-entry row with a text field and suggestion list, and a
 * parking-zone row with a scrolling zone label. It feeds an MVI view model through three intent
 * streams: typed queries, location ids from plain-address picks, and device coordinates pushed
 * through onLocationReceived. renderState then draws each resulting GeocodingViewState according
 * to the current mode. Choices go back to the host through the AddressClickListener passed to
 * setGeocodingAddressBarCallback, which must be set before a query is typed or a suggestion is
 * picked, because reading the lateinit mCallback earlier throws. Every mode change goes through
 * setMode, which stores the mode and reapplies visibility, focus and keyboard state.
 */
package pt.raldalix.vvestacionar.ui.map.view.geocoding_bar

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.location.Location
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.model.AddressBar
import app.address2.AddressAdapter
import app.address2.OnAddressClickListener
import app.analytics.AnalyticsRepository
import app.ui.base.EstacionarDialogBuilder

import geocoding.AddressClickListener
import geocoding.AddressIntents
import geocoding.GeocodingComponent
import geocoding.GeocodingViewModel
import geocoding.GeocodingViewState

import app.module.ContextHolder

import java.io.IOException
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import jj.ParkingZone

import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.common.view.MviConstraintLayout

import search.query.QueryAddress

/**
 * Acts both as the view that renders geocoding state and as the source of the intents that produce
 * that state, and receives suggestion clicks from its own adapter.
 */
class GeocodingAddressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : MviConstraintLayout<AddressIntents, GeocodingViewModel>(context, attrs, defStyleAttr), AddressIntents, OnAddressClickListener {
    /**
     * Gets this bar as its click listener, so row taps arrive in onAddressSelected or
     * onPlainAddressSelected.
     */
    private val adapter: AddressAdapter
    private lateinit var mCallback: AddressClickListener
    /**
     * Fed only by onLocationReceived, which drops null locations.
     */
    private val coordinatesSubject = PublishSubject.create<Location>()
    /**
     * Fed only by onPlainAddressSelected.
     */
    private val locationIdSubject = PublishSubject.create<String>()
    /**
     * Holds one of the companion mode constants, and decides both which UI applyModeUi shows and
     * which parts of a view state renderState draws.
     */
    private var mCurrentMode: Int
    /**
     * Set when a plain address is picked, and cleared by renderState once the location-id lookup
     * stops loading while the bar is in search mode.
     */
    private var awaitingLocationLookup = false

    @Inject
    lateinit var analyticsRepository: AnalyticsRepository

    init {
        // Injection runs first, so analyticsRepository is set before the click listener below can
        // use it.
        GeocodingComponent.builder()
                .contextHolder(ContextHolder(context))
                .build()
                .inject(this)

        // applyModeUi is not called here, so until the first mode change the initial visibility
        // comes from the inflated layout.
        mCurrentMode = SEARCH_MODE
        adapter = AddressAdapter(this)
        inflate(getContext(), R.layout.parking_address_bar, this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.address_bar_background))
        findViewById<RecyclerView>(R.id.address_results_list).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.address_results_list).adapter = adapter
        // Tapping anywhere on the collapsed bar records a search event and opens address entry.
        setOnClickListener {
            analyticsRepository.trackSearch()
            setMode(ADDRESS_MODE)
        }
        findViewById<AppCompatTextView>(R.id.address_cancel_button).setOnClickListener {
            setMode(SEARCH_MODE)
        }
    }

    /**
     * The order of the branches sets precedence: loading beats error, and error beats results. A
     * state with none of the three set leaves the list and spinner as they are.
     */
    private fun renderSuggestions(c:GeocodingViewState) {
        when {
            c.forwardGeocodingLoading -> {
                setLoading(true)
            }
            c.forwardGeocodingError != null -> {
                setLoading(false)
                adapter.clearAddresses()
                findViewById<RecyclerView>(R.id.address_results_list).visibility = View.GONE
            }
            c.forwardGeocodingAddress != null -> {
                setLoading(false)
                // With the setting on, every result is kept. With it off, PARKING results are
                // dropped first.
                if (mPresenter.isSettingsEnabled()) {
                    // sortedWith is stable, so results of the same type keep the order in which
                    // they arrived.
                    adapter.setAddresses(c.forwardGeocodingAddress!!.sortedWith(TypeSortComparator<AddressBar>()).toList())
                } else {
                    adapter.setAddresses(c.forwardGeocodingAddress!!
                            .filter { it.type != AddressBar.AddressType.PARKING }
                            .sortedWith(NonParkingSortComparator<AddressBar>()).toList())
                }
                // An empty result set hides the list instead of showing an empty box.
                findViewById<RecyclerView>(R.id.address_results_list).visibility = if (adapter.itemCount > 0) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Writes only to address_text and skips any state that is still loading, so the previous text
     * stays on screen until the lookup ends.
     */
    private fun showViewStateError(c:GeocodingViewState) {
        if (!c.reverseGeocodingLoading) {
            if (c.reverseGeocodingError != null) {
                // IOException maps to service unavailable and IllegalArgumentException to invalid
                // location. Every other error type falls through to the no-address-found message.
                when (c.reverseGeocodingError) {
                    is IOException -> {
                        findViewById<AppCompatTextView>(R.id.address_text).setText(R.string.parking_decode_location_service_unavailable_error_message)
                    }
                    is IllegalArgumentException -> {
                        findViewById<AppCompatTextView>(R.id.address_text).setText(R.string.parking_decode_location_invalid_location_error_message)
                    }
                    is ArrayIndexOutOfBoundsException -> {
                        findViewById<AppCompatTextView>(R.id.address_text).setText(R.string.parking_decode_location_no_address_found_error_message)
                    }
                    else -> {
                        findViewById<AppCompatTextView>(R.id.address_text).setText(R.string.parking_decode_location_no_address_found_error_message)
                    }
                }
            } else if (c.reverseGeocodingAddress != null) {
                findViewById<AppCompatTextView>(R.id.address_text).text = c.reverseGeocodingAddress!!.address
            } else {
                // No error and no address both mean the lookup found nothing.
                findViewById<AppCompatTextView>(R.id.address_text).setText(R.string.parking_decode_location_no_address_found_error_message)
            }
        }
    }

    /**
     * Example: street "Rua A" and city "Lisboa" give "Rua A, Lisboa" (length 13). Range 0..5 gets
     * the bold, enlarged style and range 6..13 (" Lisboa") the normal one, so the comma at index 5
     * falls in neither range.
     */
    private fun buildAddressSpannable(city:String, street:String):Spannable {
        val region = SpannableStringBuilder("$street, $city")
        region.setSpan(ResourcesCompat.getFont(context, R.font.arial_bold), 0, street.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        region.setSpan(StyleSpan(Typeface.BOLD), 0, street.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        region.setSpan(RelativeSizeSpan(1.07f), 0, street.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        region.setSpan(ResourcesCompat.getFont(context, R.font.arial), street.length + 1, region.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        region.setSpan(StyleSpan(Typeface.NORMAL), street.length + 1, region.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        region.setSpan(RelativeSizeSpan(1f), street.length + 1, region.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return region
    }

    private fun hideKeyboard() {
        // Assumes the view lives in an Activity context, otherwise the cast throws. It does
        // nothing when no view has focus.
        val view = (context as Activity).currentFocus
        if (view != null) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Relies on the caller having moved focus first, as ADDRESS_MODE does with requestFocus, so
     * currentFocus is the search field.
     */
    private fun showKeyboard() {
        val view = (context as Activity).currentFocus
        if (view != null) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    private fun applyModeUi() {
        when (mCurrentMode) {
            ADDRESS_MODE -> {
                findViewById<RecyclerView>(R.id.address_results_list).visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.address_edit_icon).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.parking_zone_text).visibility = View.GONE
                // Deselecting the label stops any marquee started in parking-selection mode.
                findViewById<AppCompatTextView>(R.id.parking_zone_text).isSelected = false
                findViewById<AppCompatTextView>(R.id.parking_zone_text).marqueeRepeatLimit = 0
                findViewById<AppCompatTextView>(R.id.parking_zone_text).ellipsize = TextUtils.TruncateAt.END
                findViewById<AppCompatEditText>(R.id.address_search_input).visibility = View.VISIBLE
                // Focus must be requested before showKeyboard, which reads the current focus.
                findViewById<AppCompatEditText>(R.id.address_search_input).requestFocus()
                findViewById<AppCompatTextView>(R.id.address_cancel_button).visibility = View.VISIBLE
                showKeyboard()
                setLoading(false)
            }
            SEARCH_MODE -> {
                hideKeyboard()
                findViewById<RecyclerView>(R.id.address_results_list).visibility = View.GONE
                // The edit icon is shown only while the bar is enabled, so disabling in
                // setBarEnabled also hides it through this branch.
                findViewById<AppCompatImageView>(R.id.address_edit_icon).visibility = if (isEnabled) View.VISIBLE else View.GONE
                findViewById<AppCompatTextView>(R.id.parking_zone_text).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.parking_zone_text).marqueeRepeatLimit = 0
                findViewById<AppCompatTextView>(R.id.parking_zone_text).isSelected = false
                findViewById<AppCompatTextView>(R.id.parking_zone_text).ellipsize = TextUtils.TruncateAt.END
                findViewById<AppCompatEditText>(R.id.address_search_input).visibility = View.GONE
                // Clearing the field fires textChanges, but the empty query is filtered out in
                // addressesFromQueryIntent, so no lookup is sent.
                findViewById<AppCompatEditText>(R.id.address_search_input).setText("")
                findViewById<AppCompatTextView>(R.id.address_cancel_button).visibility = View.GONE
                adapter.clearAddresses()
                setLoading(false)
            }
            PARKING_SELECTION_MODE -> {
                hideKeyboard()
                findViewById<RecyclerView>(R.id.address_results_list).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.parking_zone_text).visibility = View.VISIBLE
                // A marquee scrolls only on a single-line, selected view. The repeat limit of 1
                // makes it scroll once.
                findViewById<AppCompatTextView>(R.id.parking_zone_text).setSingleLine(true)
                findViewById<AppCompatTextView>(R.id.parking_zone_text).marqueeRepeatLimit = 1
                findViewById<AppCompatTextView>(R.id.parking_zone_text).isSelected = true
                findViewById<AppCompatTextView>(R.id.parking_zone_text).ellipsize = TextUtils.TruncateAt.MARQUEE
                findViewById<AppCompatImageView>(R.id.address_edit_icon).visibility = View.GONE
                findViewById<AppCompatEditText>(R.id.address_search_input).visibility = View.GONE
                findViewById<AppCompatEditText>(R.id.address_search_input).setText("")
                findViewById<AppCompatTextView>(R.id.address_cancel_button).visibility = View.GONE
                adapter.clearAddresses()
                setLoading(false)
            }
        }
    }

    private fun setLoading(isLoading:Boolean) {
        if (isLoading) {
            findViewById<ProgressBar>(R.id.address_loading_progress).visibility = View.VISIBLE
            // INVISIBLE, unlike GONE, keeps the icon's space so the row does not shift while the
            // spinner shows.
            findViewById<AppCompatImageView>(R.id.address_search_icon).visibility = View.INVISIBLE
        } else {
            findViewById<ProgressBar>(R.id.address_loading_progress).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.address_search_icon).visibility = View.VISIBLE
        }
    }

    private fun setMode(mode:Int) {
        this.mCurrentMode = mode
        applyModeUi()
    }

    fun returnToSearchMode() {
        // Skips reapplying when already in search mode, so the keyboard hide and the field and
        // list clearing do not run again. resetMode always reapplies.
        if (mCurrentMode != SEARCH_MODE) {
            setMode(SEARCH_MODE)
        }
    }

    fun setBarEnabled(enabled:Boolean) {
        setEnabled(enabled)
        findViewById<AppCompatTextView>(R.id.address_cancel_button).isEnabled = enabled
        // Disabling leaves parking-selection mode as it is. Any other mode drops to search mode
        // and hides the keyboard.
        if (!enabled) {
            hideKeyboard()
            if (mCurrentMode != PARKING_SELECTION_MODE) {
                setMode(SEARCH_MODE)
            }
        } else {
            // Enabling does not change the mode. It only brings back the edit icon outside
            // parking-selection mode.
            findViewById<AppCompatImageView>(R.id.address_edit_icon).visibility = if (enabled && mCurrentMode != PARKING_SELECTION_MODE) View.VISIBLE else View.GONE
        }
    }

    override fun onAddressSelected(hereAddress:AddressBar, saveToFirebase:Boolean, index:Int) {
        // The bar collapses before the host is told, and the picked address must carry both
        // coordinates or the non-null assertions throw.
        setMode(SEARCH_MODE)
        mCallback.onAddressClick(hereAddress.latitude!!, hereAddress.longitude!!, saveToFirebase, index)
    }

    override fun renderState(viewState: GeocodingViewState) {
        // States that arrive in parking-selection mode are not drawn at all.
        when (mCurrentMode) {
            SEARCH_MODE -> {
                showViewStateError(viewState)
                // A pending plain-address lookup resolves on the first state that is no longer
                // loading: the host is closed, then either moved to the coordinates or shown a
                // warning. If the state holds neither an address nor an error, only onCloseClick
                // runs.
                if (awaitingLocationLookup && !viewState.reverseGeocodingFromLocationIdLoading) {
                    awaitingLocationLookup = false
                    mCallback.onCloseClick()
                    if (viewState.reverseGeocodingFromLocationIdAddress != null) {
                        val hereAddress = viewState.reverseGeocodingFromLocationIdAddress!!
                        mCallback.onAddressClick(hereAddress.latitude!!, hereAddress.longitude!!)
                    } else if (viewState.reverseGeocodingFromLocationIdError != null) {
                        EstacionarDialogBuilder(context)
                                .setMessage(R.string.warning)
                                .setMessageView(R.string.unable_to_open_location)
                                .setPositiveButton(R.string.ok, DismissClickListener.DISMISS)
                                .show()
                    }
                }
            }
            ADDRESS_MODE -> renderSuggestions(viewState)
        }
    }

    /**
     * A null address keeps the current address text and changes only the zone label. The zone's
     * name is passed as the bold street part and its zone as the city part.
     */
    fun showParkingZone(parkingZone:ParkingZone, address:String? = null) {
        if (address != null) {
            findViewById<AppCompatTextView>(R.id.address_text).text = address
        }
        findViewById<AppCompatTextView>(R.id.parking_zone_text).text = buildAddressSpannable(parkingZone.zone, parkingZone.name)
        setMode(PARKING_SELECTION_MODE)
    }

    override fun onPlainAddressSelected(locationId:String) {
        setMode(SEARCH_MODE)
        // The flag is set before the id is emitted, so any state rendered in response counts as
        // the answer to this lookup.
        awaitingLocationLookup = true
        mCallback.onRetryClick()
        locationIdSubject.onNext(locationId)
    }

    /**
     * Each read builds a new stream bound to the search field. Mapping runs before debounce, so
     * getLastKnownPosition is called on every keystroke, but only the last query of a 500 ms quiet
     * period is emitted. For example, typing "rua" quickly and then pausing gives one
     * QueryAddress("rua", lat, lon). Whitespace-only text emits nothing. If the text is cleared
     * within 500 ms, the earlier pending query is still emitted, because the empty value is
     * filtered out before debounce.
     */
    override val addressesFromQueryIntent: Observable<QueryAddress?> get() = RxTextView.textChanges(findViewById<AppCompatEditText>(R.id.address_search_input))
            // The query is read from the field itself, not from the emitted value
            .map {
                findViewById<AppCompatEditText>(R.id.address_search_input).text.toString()
                        .trim()
            }
            .filter { it.isNotEmpty() }
            .map {
                // Without a last known position the query goes on without one.
                val coordinates = mCallback.getLastKnownPosition()
                QueryAddress(it, coordinates?.latitude(), coordinates?.longitude())
            }
            .debounce(500L, TimeUnit.MILLISECONDS)


    /**
     * Returns the same subject each time, with no debounce, so every picked id goes straight to
     * the view model.
     */
    override val addressFromLocationIdIntent: PublishSubject<String> get() = locationIdSubject

    /**
     * A burst of locations less than 500 ms apart yields only the last one.
     */
    override val addressFromCoordinatesIntent: Observable<Location> get() = coordinatesSubject.debounce(500L, TimeUnit.MILLISECONDS)

    /**
     * Returns whatever address_text shows at the moment, which may be one of the error messages
     * set by showViewStateError.
     */
    fun getAddress(): String = findViewById<AppCompatTextView>(R.id.address_text).text.toString()

    fun resetMode() {
        setMode(SEARCH_MODE)
    }

    fun onLocationReceived(location: Location?) {
        if (location != null) {
            coordinatesSubject.onNext(location)
        }
    }

    fun setGeocodingAddressBarCallback(geocodingAddressBarCallback: AddressClickListener) {
        mCallback = geocodingAddressBarCallback
    }

    /**
     * Orders by AddressBar.type through compareValues, which puts a null type before any non-null
     * one. The casts throw if an element is not an AddressBar.
     */
    private class TypeSortComparator<T> : Comparator<Any> {
        override fun compare(p1:Any, p2:Any):Int {
            return compareValues((p1 as AddressBar)
                    .type,
                    (p2 as AddressBar)
                            .type)
        }
    }

    /**
     * Compares the same way as TypeSortComparator: by type, with nulls first.
     */
    private class NonParkingSortComparator<T> : Comparator<Any> {
        override fun compare(p1:Any, p2:Any):Int {
            return compareValues((p1 as AddressBar)
                    .type,
                    (p2 as AddressBar)
                            .type)
        }
    }

    /**
     * One shared instance, DISMISS, is used as the positive-button handler and closes the dialog
     * it belongs to.
     */
    private class DismissClickListener : Function2 < AlertDialog, View, Unit > {
        private fun dismiss(alertDialog: AlertDialog, view: View) {
            alertDialog.dismiss()
        }

        override fun invoke(p1: AlertDialog, p2: View) {
            dismiss(p1, p2)
        }

        companion object {
            val DISMISS = DismissClickListener()
        }

    }

    companion object {
        // Display modes of the bar
        private val SEARCH_MODE = 1
        /**
         * The mode values are only compared with each other and are never persisted.
         */
        private val ADDRESS_MODE = 2
        private val PARKING_SELECTION_MODE = 3
    }
}
