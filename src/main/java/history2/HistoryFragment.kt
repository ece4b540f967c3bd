/*
 * Shows the parking history list and turns user actions into filter requests for the presenter.
 * The subject, a swipe-to-refresh and a retry button each emit a FilterObject carrying
 * currentFilter; filterRequests merges them, and the presenter's states come back through
 * renderState, which fills the adapter and sets the MultiStateView and refresh spinner. The filter
 * menu item opens HistoryFilterFragment with request code 200. Its result comes back in
 * onActivityResult, replaces currentFilter through applyFilter and re-emits on the subject. Renew
 * clicks start a parking flow for the chosen item.
 */
package history2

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
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.ParkingAction
import app.module.AlarmManagerHolder
import app.module.ContextHolder
import app.parking.ParkingFragment
import app.session.base.BaseFragment
import app.parking.ParkingFilter
import jj.ParkingHistoryItem
import com.jakewharton.rxbinding2.internal.AnyToUnit
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import io.reactivex.subjects.BehaviorSubject
import history.HistoryAdapter
import history.ParkingHistoryItemViewHolder
import mapper.toDomain
import mapper.toSpot
import parkinghistory.HistoryFilterFragment
import parkinghistory.ParkingHistoryFilterUi
import io.reactivex.Observable
import pt.maksu.vvm.R
import pt.talrezo.authentication.ui.view.MultiStateView
import pt.talrezo.authentication.ui.view.SwipeRefreshLayout

/**
 * Fragment that presents a list of [ParkingHistoryItem]s.
 */
class HistoryFragment : BaseFragment<HistoryIntents, HistoryPresenter>(), HistoryIntents,
        ParkingHistoryItemViewHolder.ParkingHistoryItemListener, HistoryCallback {

    init {
        // Without this, onCreateOptionsMenu is not called and the filter action never appears.
        setHasOptionsMenu(true)
    }

    /**
     * Created with the fragment rather than the view, so it survives view recreation and is
     * re-attached in onCreateView.
     */
    private val historyAdapter = HistoryAdapter(this)
    private var currentFilter: ParkingFilter = ParkingHistoryFilterUi()
    /**
     * A BehaviorSubject replays its latest value to new subscribers, so subscribing to
     * filterRequests at once yields a non-refresh request with the current filter, which drives
     * the initial load.
     */
    private val filterSubject: BehaviorSubject<Unit> =
        BehaviorSubject.createDefault(Unit)

    @Throws(IllegalAccessException::class)
    override fun renderState(viewState: HistoryViewState) {
        // Only the first matching branch runs, so a loading flag hides any error or items in the
        // same state. For example, items plus refreshingHistory only show the spinner.
        when {
            viewState.loadingHistory -> view?.findViewById<MultiStateView>(R.id.view_state)?.viewState = MultiStateView.LOADING
            viewState.refreshingHistory -> view?.findViewById<SwipeRefreshLayout>(R.id.historicFragmentSRL)?.isRefreshing = true
            viewState.errorLoadingVehicles != null -> handleError(viewState.errorLoadingVehicles!!)
            viewState.errorLoading != null ->
                if (!handleError(viewState.errorLoading!!))
                    // The error layout is shown only when handleError reports it did not handle
                    // the error.
                    view?.findViewById<MultiStateView>(R.id.view_state)?.viewState = MultiStateView.ERROR
            viewState.errorRefreshing != null -> {
                view?.findViewById<SwipeRefreshLayout>(R.id.historicFragmentSRL)?.isRefreshing = false
                if (!handleError(viewState.errorRefreshing!!))
                    showErrorDialog(errorDefaultText = viewState.errorRefreshing!!.getServerError(R.string.error_refreshing_history))
            }
            viewState.parkingHistoryItems != null -> {
                historyAdapter.setParkingHistory(viewState.parkingHistoryItems!!)
                // An empty list selects 2 and any other list 0; both branches also stop the
                // refresh spinner.
                val viewStateConstant = if (viewState.parkingHistoryItems!!.isEmpty()) 2
                else 0
                view?.findViewById<MultiStateView>(R.id.view_state)?.viewState = viewStateConstant
                view?.findViewById<SwipeRefreshLayout>(R.id.historicFragmentSRL)?.isRefreshing = false
            }
        }

}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // activity!! throws if the fragment is not attached when the view is created.
        with(activity!!) {
            setActionBarTitle(getString(R.string.nav_history_label))
            setBackButtonVisible(false)
            setStatusBarColor(ContextCompat.getColor(requireContext(), R.color.primary))
        }
    }

    override fun onRenewClicked(parkingHistoryItem: ParkingHistoryItem) {
        analyticsRepository.trackHistoricRenew()
        val fragment = ParkingFragment.newInstanceForSession(ParkingAction.START_PARKING,
                parkingHistoryItem.toDomain(true))
        hideFragment(fragment)
    }

    override fun filterRequests(): Observable<HistoryIntents.FilterObject> {
        // Uses view!!, so it must be called after onCreateView. Only the swipe-to-refresh source
        // sets the first flag to true. Each map reads currentFilter when it fires, so requests
        // carry the latest filter.
        return Observable.merge(
            filterSubject.map { HistoryIntents.FilterObject(false, currentFilter) },
                    view!!.findViewById<SwipeRefreshLayout>(R.id.historicFragmentSRL).refreshes()
                    .map(AnyToUnit)
                    .map { HistoryIntents.FilterObject(true, currentFilter) },
                    RxView.clicks(view!!.findViewById<AppCompatButton>(R.id.fragment_history_retry))
                    .map(AnyToUnit)
                    .map { HistoryIntents.FilterObject(false, currentFilter) })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 200 is the request code passed to the filter screen in openFilter()
        if (requestCode == 200 && resultCode == Activity.RESULT_OK && data != null) {
            val parkingFilter = data.getParcelableExtra<ParkingHistoryFilterUi>(
                    "pt.maksu.vvm.HISTORY_FILTER")
            // A missing or null extra leaves the current filter unchanged.
            if (parkingFilter != null) applyFilter(parkingFilter)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The component is rebuilt around the new context on every attach before injecting this
        // fragment.
        DaggerHistoryComponent.builder()
                .contextHolder(ContextHolder(context))
                .alarmManagerHolder(AlarmManagerHolder(context))
                .build()
                .inject(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.action_filter_history, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_history, container, false)
        view.findViewById<RecyclerView>(R.id.historyRecyclerView).layoutManager = LinearLayoutManager(inflater.context)
        view.findViewById<RecyclerView>(R.id.historyRecyclerView).adapter = historyAdapter
        return view
    }

    /**
     * Returns true when the filter item was handled; other items go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem) =
            if (item.itemId == R.id.filterHistoryAction) openFilter()
            else super.onOptionsItemSelected(item)

    fun applyFilter(parkingFilter: ParkingFilter) {
        // The filter must be stored before onNext, because the subject's map reads currentFilter
        // when it emits.
        currentFilter = parkingFilter
        filterSubject.onNext(Unit)
    }

    private fun openFilter(): Boolean {
        // The fragment is passed as target with request code 200 so the chosen filter returns
        // through onActivityResult.
        navigateTo(HistoryFilterFragment.newInstance(currentFilter.toSpot(),
                target = this, requestCode = 200))
        return true
    }

    companion object {
    }
}
