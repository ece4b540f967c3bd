/*
 * Shows a list of vehicles and turns user input into requests for a presenter, while it draws the
 * states it receives back. The back-press flow, pull-to-refresh, debounced search typing, the
 * error retry button and reloads queued after the details screen all become LoadVehicles requests
 * merged into one stream. Favorite toggles from the adapter become SetFavoriteVehicle requests.
 * renderState maps each VehiclesState onto the adapter, the multi-state view, the refresh spinner
 * and alert dialogs. The details screen is opened with request code 500, and a RESULT_OK reply
 * queues a reload that is emitted in onStart.
 */
package vehicles2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.concurrent.TimeUnit

import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.fragment_vehicles.*

import pt.maksu.vvm.R
import pt.talrezo.authentication.ui.view.MultiStateView
import pt.talrezo.authentication.ui.view.SwipeRefreshLayout
import pt.raldalix.vvestacionar.ui.common.view.EditTextClearable

import app.session.base.BaseFragment
import mapper.vehicleToEntity
import app.module.ContextHolder
import app.screen.ScreenDescriptor
import app.screen.VehicleDetailsFragment
import app.vehicle.Vehicle
import ui.vehicle.VehicleAdapter
import ui.vehicle.VehicleCallback

open class VehiclesFragment2 : BaseFragment<VehiclesView, VehiclesViewModel>(), VehiclesView, VehicleCallback, ScreenDescriptor {

    /**
     * Created on first access, which happens when onCreateView attaches it to the list. It
     * receives this fragment as its callback and the negated favorites flag, and subclasses may
     * override it.
     */
    protected open val adapter: VehicleListAdapter<*> by lazy { VehicleAdapter(this, !isFavoritesOnly) }

    //Used to load vehicles
    private val loadVehiclesSubject: PublishSubject<LoadVehicles> = PublishSubject.create()

    //Used to set a vehicle as favorite
    private val favoriteSubject: PublishSubject<SetFavoriteVehicle> = PublishSubject.create()

    /**
     * Every request carries the current favorites flag and search text. The refresh and retry
     * sources are looked up through the fragment's view, so this must run after onCreateView has
     * built the view.
     */
    override fun observeSearches(): Observable<LoadVehicles> {
        val resetSearch = backPressFlow.map { LoadVehicles(isRefresh = false, allVehicles = isFavoritesOnly, query = searchText) }
        val refreshSearch = view?.findViewById<SwipeRefreshLayout>(R.id.fragment_vehicles_refresh)?.let {
            it.refreshes().map { LoadVehicles(isRefresh = true, allVehicles = isFavoritesOnly, query = searchText) }
        }
        // skipInitialValue keeps subscription itself from firing a search. debounce waits until
        // typing pauses for 500 ms, so typing "ab" quickly yields one request. Only this source
        // trims the query.
        val textSearch = vehiclesFragmentSearch.textChanges().skipInitialValue().debounce(500, TimeUnit.MILLISECONDS).map {
            LoadVehicles(false, isFavoritesOnly, searchText.trim())
        }

        // Carries reloads queued by onActivityResult and released in onStart.
        val loadVehicles = loadVehiclesSubject;

        // The retry button on the error layout repeats a normal, non-refresh load.
        val descriptionSearch = view?.findViewById<AppCompatButton>(R.id.error_retry_button)?.let {
            it.clicks().map { LoadVehicles(isRefresh = false, allVehicles = isFavoritesOnly, query = searchText) }
        }

        // Merged sources emit in the order their events happen, not in list order.
        return Observable.merge(listOf(resetSearch, refreshSearch, loadVehicles, textSearch, descriptionSearch))
    }

    /**
     * The subject is a PublishSubject, which does not replay, so toggles made before anything
     * subscribes are dropped.
     */
    override fun observeFavoriteToggles(): Observable<SetFavoriteVehicle> = favoriteSubject

    override fun onVehicleFavoriteToggled(vehicle: Vehicle) {
        // Captures the search text current at the time of the toggle together with the vehicle.
        favoriteSubject.onNext(SetFavoriteVehicle(vehicle, searchText))
    }


    override fun onVehicleClicked(vehicle: Vehicle) {
        // The vehicle is converted to an entity for the details screen. Request code 500 is the
        // one onActivityResult checks.
        startForResult(VehicleDetailsFragment.newInstance(vehicle.vehicleToEntity(), this, 500))
    }

    /**
     * Re-applies the toolbar settings each time the fragment becomes visible again after being
     * hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            setupToolbar()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for any other request code go to the base class.
        if (requestCode == 500) {
            // reload after the vehicle details screen saved something
            if (resultCode == Activity.RESULT_OK) {
                // The load is only stored here, and a later result before onStart replaces it. The
                // query is read with safe calls, so a missing search field gives an empty query.
                pendingLoad = (
                    LoadVehicles(
                        isRefresh = true,
                        allVehicles = isFavoritesOnly,
                        query = vehiclesFragmentSearch?.text?.toString() ?: ""
                    )
                )
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    // The details screen answers while it stops, before this fragment starts again and attaches
    // its presenter, so the load waits for onStart.
    private var pendingLoad: LoadVehicles? = null

    override fun onStart() {
        super.onStart()
        // The field is cleared before emitting, so each stored result triggers a single reload.
        pendingLoad?.let { pendingLoad = null; loadVehiclesSubject.onNext(it) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Builds a component from the attached context and injects this fragment, so that happens
        // before any view is created.
        MapComponent.builder().contextHolder(ContextHolder(context)).build().inject(this)
    }

    // MARK: - Setup

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_vehicles, container, false)
        // Keeps the search field from starting focused.
        view.findViewById<EditTextClearable>(R.id.vehiclesFragmentSearch).clearFocus()
        view.findViewById<RecyclerView>(R.id.fragment_vehicles_list_recyclerview).layoutManager = (LinearLayoutManager(view.context))
        view.findViewById<RecyclerView>(R.id.fragment_vehicles_list_recyclerview).adapter = adapter
        view.findViewById<RecyclerView>(R.id.fragment_vehicles_list_recyclerview).addItemDecoration(DividerItemDecoration(view.context, DividerItemDecoration.VERTICAL).apply {
            // The non-null assertion throws if the divider drawable cannot be loaded.
            setDrawable(ContextCompat.getDrawable(view.context, R.drawable.grey_divider)!!)
        })
        view.findViewById<AppCompatButton>(R.id.fragment_vehicles_add_button).setOnClickListener { onAddVehicleClicked(it) }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
    }

    /**
     * Each branch handles one state. Loading deliberately leaves the screen unchanged.
     */
    override fun renderState(state: VehiclesState) {
        when (state) {
            is VehiclesState.LoadingVehicles -> { showLoadingState() }
            is VehiclesState.ShowVehicles -> {
                // analytics
                analyticsRepository.trackVehiclesCount(state.vehicles.map { it.isDeleted }.size.toString())
                this.adapter.setVehicles(state.vehicles)
                // Each new list resets the scroll position to the top.
                view?.findViewById<RecyclerView>(R.id.fragment_vehicles_list_recyclerview)?.scrollToPosition(0)
                vehiclesFragmentSearch.visibility = if(state.showSearchText) View.VISIBLE else View.GONE
                // An empty list with no query shows the EMPTY layout. An empty list with a query,
                // for example "xyz" matching nothing, stays on CONTENT with the empty-text label
                // shown. Any non-empty list hides that label.
                if (adapter.itemCount == 0 && !hasSearchText()) {
                    // empty state
                    view?.findViewById<MultiStateView>(R.id.ui_multi_state_view)?.viewState = MultiStateView.EMPTY
                } else if (adapter.itemCount == 0 && hasSearchText()) {
                    view?.findViewById<MultiStateView>(R.id.ui_multi_state_view)?.findViewById<AppCompatTextView>(R.id.emptyTextView)?.visibility = View.VISIBLE
                    // content state
                    view?.findViewById<MultiStateView>(R.id.ui_multi_state_view)?.viewState = MultiStateView.CONTENT
                } else {
                    view?.findViewById<MultiStateView>(R.id.ui_multi_state_view)?.findViewById<AppCompatTextView>(R.id.emptyTextView)?.visibility = View.GONE
                    // content state
                    view?.findViewById<MultiStateView>(R.id.ui_multi_state_view)?.viewState = MultiStateView.CONTENT
                }
                // Stops the spinner whether the list came from a load or a refresh.
                view?.findViewById<SwipeRefreshLayout>(R.id.fragment_vehicles_refresh)?.isRefreshing = false
                close()
            }
            is VehiclesState.Idle -> { showParkingWheel() }
            is VehiclesState.Loading -> { }
            is VehiclesState.RefreshingVehicles -> { view?.findViewById<SwipeRefreshLayout>(R.id.fragment_vehicles_refresh)?.isRefreshing = true }
            is VehiclesState.ErrorLoadingVehicles -> {
                // The generic error is shown only when handleError returns false.
                if (!handleError(state.error)) {
                    showErrorMessage(getString(R.string.unexpected_error))
                }
            }
            is VehiclesState.ErrorRefreshingVehicles -> {
                if (!handleError(state.error)) {
                    view?.findViewById<SwipeRefreshLayout>(R.id.fragment_vehicles_refresh)?.isRefreshing = false
                    close()
                    // The dialog is skipped once the fragment's state has been saved, since
                    // fragment transactions after that point throw.
                    if (!isStateSaved) {
                        showAlertDialog(
                            message = state.error.getServerError(R.string.error_refreshing_vehicles)
                        )
                    }
                }
            }
            is VehiclesState.ErrorSettingFavorite -> {
                // Same pattern as refresh errors, but without resetting the spinner.
                if (!handleError(state.error)) {
                    close()
                    if (!isStateSaved) {
                        showAlertDialog(
                            message = state.error.getServerError(R.string.error_setting_favorite)
                        )
                    }
                }
            }
        }
    }

    /**
     * Switches to the ERROR layout and puts the message in its text view. A null message is passed
     * through as the text.
     */
    private fun showErrorMessage(message: String?) {
        // error state
        view?.findViewById<MultiStateView>(R.id.ui_multi_state_view)?.viewState = MultiStateView.ERROR
        view?.findViewById<AppCompatTextView>(R.id.error_message)?.text = message
    }

    private fun showLoadingState() {
        // loading state
        view?.findViewById<MultiStateView>(R.id.ui_multi_state_view)?.viewState = MultiStateView.LOADING
    }

    // INTERNAL PRIVATE FUNCTIONS
    private fun hasSearchText() = searchText.isNotEmpty()
    /**
     * Always false here; subclasses override it to restrict the list to favorites.
     */
    protected open val isFavoritesOnly: Boolean
        get() = false
    /**
     * Read from the field on every access and not trimmed, so a query of only spaces counts as
     * search text.
     */
    private val searchText: String get() = vehiclesFragmentSearch.text.toString()

    // ACTIONS ==============================================================

    // EVENT => CLICK ON ADD VEHICLE
    private fun onAddVehicleClicked(view: View) {
        // Passes no vehicle. This uses openFragment, while the menu's add action opens the same
        // screen with startForResult.
        openFragment(VehicleDetailsFragment.newInstance(null, this, 500));
    }

    /**
     * Open so that subclasses can set their own title, back button and status bar color.
     */
    protected open fun setupToolbar() {
        setActionBarTitle(requireActivity().getString(R.string.nav_vehicles_label))
        setBackButtonVisible(false)
        setStatusBarColor(ContextCompat.getColor(requireContext(), R.color.primary))
    }

    // MARK: - Menu

    override fun getLayoutResId(): Int = 500
    override fun getFragment(): Fragment = this
    override fun getTitle(): String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the framework would not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu is inflated before super, so the base class sees the add item.
        inflater.inflate(R.menu.vechicles_list_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Opens the details screen with no vehicle under request code 500, so saving there
            // triggers a reload.
            R.id.vechicles_list_menu_add_vehicle -> {
                startForResult(VehicleDetailsFragment.newInstance(null, this, 500));
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object

}
