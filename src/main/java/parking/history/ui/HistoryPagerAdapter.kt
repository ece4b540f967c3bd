/*
 * Shows parking sessions as pager pages, one view per session. An active session gets a countdown
 * view and any other session a finished view, and each view is tagged with its session.
 * updateSessions and showSessionDetails change the list and notify the pager, which rebuilds any
 * page whose tag is no longer found. While any session is active, a one-second tick on the main
 * thread refreshes the countdown of the visible page, as does selecting a page. Events from the
 * page views are forwarded to the HistoryCallback.
 */
package parking.history.ui

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.model.Coordinates
import app.parking2.ActiveParkingSessionCallback
import app.parking2.ActiveParkingSessionView
import parking.ParkingSessionFinishedView
import io.reactivex.Observable
import jj.ParkingHistoryItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable
import kotlin.properties.Delegates
import java.util.Date
import java.util.concurrent.TimeUnit

class HistoryPagerAdapter(
    private val mCallback: HistoryCallback,
    private val mSessions: MutableList<ParkingHistoryItem> = mutableListOf()
) : PagerAdapter(),
    ActiveParkingSessionCallback,
    ParkingSessionFinishedView.ParkingSessionFinishedListener,
    ViewPager.OnPageChangeListener {

    /**
     * Set only by updateSessions, and read when an active page is built, so updateSessions must
     * run before any active session is instantiated.
     */
    private lateinit var serverDate: Date
    /**
     * Handle of the one-second tick. It is disposed whenever sessions are replaced or cleared, so
     * the adapter keeps at most one tick running.
     */
    private var subscription: Disposable? = null
    /**
     * Each pager assigned here gets this adapter as a page-change listener, so selecting a page
     * refreshes its countdown. Until a pager is set, updateCountdowns does nothing.
     */
    var viewPager: ViewPager? by Delegates.observable<ViewPager?>(null) { _, _, newPager ->
        newPager?.addOnPageChangeListener(this)

    }

    fun getSession(position: Int) = mSessions[position]

    fun clearSessions() {
        // Takes the same monitor as the tick handler, so emptying the list and a countdown refresh
        // do not interleave.
        synchronized(this) {
            subscription?.dispose()
            subscription = null

            mSessions.clear()
            notifyDataSetChanged()
        }
    }

    fun updateSessions(sessions: List<ParkingHistoryItem>, serverDate: Date) {
        this.serverDate = serverDate

        mSessions.clear()
        mSessions.addAll(sessions)
        notifyDataSetChanged()

        // The tick is only started when at least one session is active; an earlier tick stops.
        subscription?.dispose()
        if (mSessions.any { it.isActive }) {
            // Ticks every second to refresh the countdown of the visible active session
            subscription = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Inside the lambda, this is still the adapter, so this is the lock that
                    // clearSessions also takes.
                    synchronized(this) {
                        updateCountdowns()
                    }
                }, {})
        }
    }

    /**
     * Each page's key object is its view, so only the view itself matches.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return mSessions.size
    }

    /**
     * Active pages get refreshContent before they leave the container.
     */
    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        (view as? ActiveParkingSessionView)?.refreshContent()
        collection.removeView(view as View)
    }

    override fun getItemPosition(`object`: Any): Int {
        val view = `object` as View
        // The view's tag is its session. A tag now found by equals at index 2 returns 2, while a
        // session that has left the list returns POSITION_NONE, so notifyDataSetChanged destroys
        // that page and builds it again.
        return mSessions.indexOf(view.tag as ParkingHistoryItem).takeIf { it >= 0 } ?: POSITION_NONE
    }

    /**
     * Example: position 0 of 3 gives currentPage 1, totalPages 3, hasRight true and hasLeft false.
     * The session tag set below is what getItemPosition and updateCountdowns look up.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val session = getSession(position)
        return when {
            session.isActive -> ActiveParkingSessionView(container.context).apply {
                callback = this@HistoryPagerAdapter
                serverDate = this@HistoryPagerAdapter.serverDate
                currentPage = position + 1
                totalPages = count

                val hasRight = position != count - 1
                setLeftActionListener(hasRight, View.OnClickListener {
                    onActiveStartClick(it)
                })

                val hasLeft = position != 0
                setRightActionListener(hasLeft, View.OnClickListener {
                    onActiveExtendClick(it)
                })

                parkingSession = session
                // First countdown value before any tick, taken from the device clock. An end 90 s
                // away gives 90000 ms.
                updateCountdown(session.endTime.timeInMillis - Date().time)
            }

            else -> ParkingSessionFinishedView(container.context).apply {
                callback = this@HistoryPagerAdapter

                val hasRight = position != count - 1
                setOptionalActionEnabled(hasRight, View.OnClickListener {
                    onInactiveStartClick(it)
                })

                val hasLeft = position != 0
                setSecondaryActionEnabled(hasLeft, View.OnClickListener {
                    onInactiveExtendClick(it)
                })

                totalPages = count
                parkingSession = session
            }

        }.apply {
            tag = session
            container.addView(this)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // irrelevant
    }

    override fun onPageSelected(position: Int) {
        updateCountdowns()
    }

    override fun onPageScrollStateChanged(state: Int) {
        // irrelevant
    }

    /**
     * The view callbacks from here on only forward to mCallback, sometimes under another name; for
     * example, showLoading shows the parking wheel and hideLoading closes.
     */
    override fun onDetails(parkingHistoryItem: ParkingHistoryItem) {
        mCallback.onItemSelected(parkingHistoryItem)
    }

    override fun subscribeStopData(onNewLocation: (Coordinates) -> Unit) {
        mCallback.observeLocation(onNewLocation)
    }

    override fun showLoading() {
        mCallback.showParkingWheel()
    }

    override fun onClose() {
        mCallback.setLoading(true)
    }

    override fun showSessionStarted(parkingHistoryItem: ParkingHistoryItem) {
        // Expects the item to be in the list, found by equality; notifyDataSetChanged then makes
        // the pager re-check its pages.
        mSessions[mSessions.indexOf(parkingHistoryItem)].isNewParking = true
        notifyDataSetChanged()
    }

    override fun showSessionDetails(parkingSession: ParkingHistoryItem) {
        // Matched by id and type rather than equality, so a changed copy replaces its stale
        // entry at the same index. Unknown sessions go to the front as page 0.
        val matchingSession = mSessions.firstOrNull {
            it.id == parkingSession.id
                    && it.type == parkingSession.type
        }

        val updatedSession = parkingSession.copy()
        if (matchingSession == null) {
            // add new session
            mSessions.add(0, updatedSession)
        } else {
            // update existing one
            val i = mSessions.indexOf(matchingSession)
            // Removing and then inserting at i keeps the session at the same index.
            mSessions.removeAt(i)
            mSessions.add(i, updatedSession)
        }
        notifyDataSetChanged()

        if (mSessions.isEmpty()) {
            mCallback.hideParkingWheel()
        } else {
            // The host receives the stored entry rather than the argument.
            mCallback.onSessionChanged(updatedSession)
        }
    }

    override fun hideLoading() {
        mCallback.close()
    }

    override fun showError(error: Throwable, onDismissListener: () -> Unit) {
        mCallback.onError(error, onDismissListener)
    }

    override fun onStopRequested(parkingSession: ParkingHistoryItem) {
        mCallback.onPaymentRequested(parkingSession)
    }

    override fun onReceipt(parkingHistoryItem: ParkingHistoryItem) {
        mCallback.onItemRemoved(parkingHistoryItem)
    }

    override fun onCountdownFinished() {
        mCallback.setLoading(false)
    }

    /**
     * Active and finished pages route their start and extend actions to the same host calls, and
     * the clicked view is not used.
     */
    private fun onActiveStartClick(view: View) {
        mCallback.onStartClicked()
    }

    private fun onActiveExtendClick(view: View) {
        mCallback.onExtendClicked()
    }

    private fun onInactiveStartClick(view: View) {
        mCallback.onStartClicked()
    }

    private fun onInactiveExtendClick(view: View) {
        mCallback.onExtendClicked()
    }

    /**
     * Only the visible page is refreshed. The size check covers a list that shrank below the
     * current item, and inactive sessions keep their last shown value.
     */
    private fun updateCountdowns() {
        val pager = viewPager ?: return
        if (mSessions.size <= pager.currentItem) return

        val session = mSessions[pager.currentItem]
        // The page is found by tag, so if the current session has no page, the tick does nothing.
        val view = pager.findViewWithTag<View>(session) ?: return
        (view as? ActiveParkingSessionView)?.let {
            // Remaining milliseconds from the device clock; an end time already passed gives a
            // negative value.
            val millisUntilFinished = session.endTime.timeInMillis - Date().time
            if (session.isActive) {
                it.updateCountdown(millisUntilFinished)
            }
        }
    }

    /**
     * Same effect as clearSessions: the tick stops, the list empties and the pages are rebuilt.
     */
    fun reset() {
        clearSessions()
    }
}
